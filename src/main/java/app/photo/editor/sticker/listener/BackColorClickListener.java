/*
 * Turns the selected sticker's selection outline back on, redraws the sticker and hides every
 * option panel. Nothing here touches the tinted bitmap a swatch set.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the colour panel, keeping the colour, as back does.
 */
public class BackColorClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public BackColorClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSticker.viewSelected = true;
        activity.selectedSticker.invalidate();
        activity.hideAllOptions();
    }
}
