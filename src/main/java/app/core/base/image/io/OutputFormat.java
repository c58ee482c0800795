/*
 * Each constant pairs the Bitmap.CompressFormat used to compress a capture with its MIME type; JPG
 * is the only format.
 */
package app.core.base.image.io;

import android.graphics.Bitmap;

/**
 * File format a captured bitmap is saved in.
 */
public enum OutputFormat {
    JPG(Bitmap.CompressFormat.JPEG, "image/jpeg");

    public final Bitmap.CompressFormat compressFormat;
    public final String mimeType;

    OutputFormat(Bitmap.CompressFormat compressFormat, String mimeType) {
        this.compressFormat = compressFormat;
        this.mimeType = mimeType;
    }
}
