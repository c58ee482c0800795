/*
 * Copies the source points into the destination points, so the warp maps every corner onto itself.
 * The clone keeps the two arrays separate.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Puts the skew handles back on the sticker's corners.
 */
public class ResetSkewListener implements View.OnClickListener {

    public final StickerActivity activity;

    public ResetSkewListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSticker.setDstPoints(activity.selectedSticker.getSrcPoints().clone());
        // Redraws the skew view, because it shows the sticker while the tool is open.
        activity.stickerSource.invalidate();
    }
}
