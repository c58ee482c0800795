/*
 * Creates a new StickerSourceView on the selected sticker and stores it as the activity's
 * stickerSource, which ResetSkewListener redraws. It goes into the same frame the eraser uses.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.sticker.view.StickerSourceView;

/**
 * Opens the skew tool over the sticker, which is hidden (alpha 0) until the tool closes.
 */
public class SkewClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public SkewClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stickerSource = new StickerSourceView(activity, activity.selectedSticker);
        activity.selectedSticker.setBitmapAlpha(0);
        activity.flEraserSticker.addView(activity.stickerSource);
        activity.flEraserSticker.setVisibility(View.VISIBLE);
        activity.hideAllOptions();
        activity.llOptionSkew.setVisibility(View.VISIBLE);
        activity.buttonDone.setVisibility(View.INVISIBLE);
        // Both done and cancel are hidden, so only the skew panel's own controls stay on screen.
        activity.buttonCancel.setVisibility(View.INVISIBLE);
    }
}
