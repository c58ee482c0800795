package app.util;

import android.graphics.Matrix;

/**
 * Reads the parts of a matrix.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /**
     * The length of the matrix's first column, so rotation does not change it.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static float getTranslateX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public static float getTranslateY(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }
}
