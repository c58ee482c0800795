package app.matrix;

import android.graphics.Matrix;

/**
 * A sticker's on-screen matrix and its base matrix: the same placement taken out of the photo's
 * matrix, so that base then the photo's matrix gives the sticker's place on screen again after the
 * photo is panned or zoomed.
 */
public class StickerDataBase {
    public StickerMatrix matrix = new StickerMatrix();
    public StickerMatrix baseMatrix = new StickerMatrix();

    public StickerMatrix getStickerMatrix() {
        return matrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Takes the current on-screen matrix as the sticker's place over the photo shown with
     * imageMatrix: base = imageMatrix⁻¹ · matrix.
     */
    public void applyMatrix(Matrix imageMatrix) {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        baseMatrix.set(matrix);
        baseMatrix.postConcat(inverse);
    }
}
