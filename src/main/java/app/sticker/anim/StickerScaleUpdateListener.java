package app.sticker.anim;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Zooms the image. Each frame replaces only the scale of the activity's image matrix, so the
 * translation is kept.
 */
public class StickerScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final StickerActivity.StickerEditorView controller;

    public StickerScaleUpdateListener(StickerActivity.StickerEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        final float[] m = new float[9];
        controller.activity.imageMatrix.getValues(m);
        m[Matrix.MSCALE_X] = scale;
        m[Matrix.MSCALE_Y] = scale;
        controller.activity.imageMatrix.setValues(m);
        controller.updateMatrix(true);
        controller.invalidate();
    }
}
