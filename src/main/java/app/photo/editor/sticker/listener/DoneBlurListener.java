/*
 * Turns the selection outline back on, redraws the sticker, hides every panel and shows the done
 * button again. The blur level on the sticker is left as it is.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Closes the blur panel, keeping the new blur.
 */
public class DoneBlurListener implements View.OnClickListener {

    public final StickerActivity activity;

    public DoneBlurListener(StickerActivity activity) {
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
