/*
 * Saves the sticker's alpha in stickerAlpha and starts the opacity slider from it. It then swaps
 * in the opacity panel with done hidden, and turns off the sticker's selection outline until
 * DoneTransparentListener turns it back on.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Opens the opacity panel; the sticker's alpha is kept so that back can restore it.
 */
public class TransparentClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public TransparentClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stickerAlpha = activity.selectedSticker.getBitmapAlpha();
        activity.skbStickerOpacity.setProgress(activity.stickerAlpha);
        activity.hideAllOptions();
        activity.llOptionTransparent.setVisibility(View.VISIBLE);
        activity.buttonDone.setVisibility(View.INVISIBLE);
        activity.selectedSticker.viewSelected = false;
        activity.selectedSticker.invalidate();
    }
}
