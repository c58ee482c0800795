/*
 * Hides every other panel, shows the rotate panel and hides the done button. It also turns off the
 * sticker's selection outline, which DoneRotateListener turns back on.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Opens the rotate and flip panel.
 */
public class RotateClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public RotateClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideAllOptions();
        activity.llOptionRotate.setVisibility(View.VISIBLE);
        activity.buttonDone.setVisibility(View.INVISIBLE);
        activity.selectedSticker.viewSelected = false;
        activity.selectedSticker.invalidate();
    }
}
