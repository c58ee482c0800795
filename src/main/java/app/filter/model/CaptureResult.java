package app.filter.model;

import android.graphics.Bitmap;

/**
 * The picture a capture hands to BitmapCaptureRunnable, replaced by the filtered one.
 */
public class CaptureResult {
    public Bitmap bitmap;
}
