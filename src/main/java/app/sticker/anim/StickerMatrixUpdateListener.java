/*
 * Slides the sticker editor's image sideways. On each animation frame it writes the animator's
 * value as the x translation of the activity's imageMatrix, then calls updateMatrix(true) and
 * redraws.
 */
package app.sticker.anim;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

public class StickerMatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final StickerActivity.StickerEditorView controller;

    public StickerMatrixUpdateListener(StickerActivity.StickerEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as ofFloat does, or this cast fails.
        float tX = (float) animation.getAnimatedValue();
        final float[] m = new float[9];
        // Reading all nine values and writing them back changes only the x translation; scale,
        // skew and y stay as they were.
        controller.activity.imageMatrix.getValues(m);
        m[Matrix.MTRANS_X] = tX;
        controller.activity.imageMatrix.setValues(m);
        controller.updateMatrix(true);
        controller.invalidate();
    }
}
