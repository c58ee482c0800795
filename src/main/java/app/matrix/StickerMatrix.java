package app.matrix;

import android.graphics.Matrix;

/**
 * A sticker's matrix: a plain Matrix, so it goes straight to Canvas.setMatrix.
 */
public class StickerMatrix extends Matrix {

    public StickerMatrix() {
        super();
    }

    public StickerMatrix(Matrix src) {
        super(src);
    }
}
