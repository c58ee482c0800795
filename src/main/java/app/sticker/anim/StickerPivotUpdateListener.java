package app.sticker.anim;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Pans the image vertically. Each frame replaces only the Y translation of the activity's image
 * matrix, so scale, rotation and X are kept.
 */
public class StickerPivotUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final StickerActivity.StickerEditorView controller;

    public StickerPivotUpdateListener(StickerActivity.StickerEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float tY = (float) animation.getAnimatedValue();
        final float[] m = new float[9];
        controller.activity.imageMatrix.getValues(m);
        m[Matrix.MTRANS_Y] = tY;
        controller.activity.imageMatrix.setValues(m);
        controller.updateMatrix(true);
        controller.invalidate();
    }
}
