/*
 * Turns the sticker's selection outline back on, redraws it, hides every panel and shows the done
 * button again. The alpha set by the slider stays on the sticker.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the opacity panel, keeping the new opacity.
 */
public class DoneTransparentListener implements View.OnClickListener {

    public final StickerActivity activity;

    public DoneTransparentListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSticker.viewSelected = true;
        activity.selectedSticker.invalidate();
        activity.hideAllOptions();
        activity.showDoneButton();
    }
}
