package app.filter.model;

import android.graphics.Bitmap;

/**
 * Runs a taken picture through the filters on the GL thread, then hands it to the callback on the
 * UI thread with the orientation and thumbnail flag it came with.
 */
public class BitmapCaptureTask implements Runnable {
    public final PreviewController owner;
    public final Bitmap bitmap;
    public final int orientation;
    public final PreviewController.CaptureCallback callback;
    public final boolean isThumb;

    public BitmapCaptureTask(PreviewController owner, Bitmap bitmap, boolean isFlipped, int orientation, PreviewController.CaptureCallback callback, boolean isThumb) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.callback = callback;
        this.isThumb = isThumb;
    }

    @Override
    public void run() {
        CaptureResult captureResult = new CaptureResult();
        captureResult.bitmap = this.bitmap;
        this.owner.captureResult = captureResult;
        new BitmapCaptureRunnable(this.owner, this.owner.filterIndex, this.owner.intensity).run();
        final Bitmap filtered = captureResult.bitmap;
        if (filtered != null) {
            this.owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCapturedBitmap(filtered, orientation, isThumb);
                }
            });
        }
    }
}
