package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Opens the blur panel at the sticker's blur (the slider runs at four steps a blur level).
 */
public class BlurClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public BlurClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sbBlur.setProgress(activity.selectedSticker.blurSticker * 4);
        activity.hideAllOptions();
        activity.llOptionBlur.setVisibility(View.VISIBLE);
        activity.selectedSticker.viewSelected = false;
        activity.selectedSticker.invalidate();
    }
}
