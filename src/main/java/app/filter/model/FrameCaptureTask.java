package app.filter.model;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * Takes the last filtered preview frame as the picture, on the GL thread, and hands it to the
 * callback on the UI thread with the orientation it came with (never a thumbnail).
 */
public class FrameCaptureTask implements Runnable {
    public final PreviewController owner;
    public final int orientation;
    public final PreviewController.CaptureCallback callback;

    public FrameCaptureTask(PreviewController owner, boolean isFlipped, int orientation, PreviewController.CaptureCallback callback) {
        this.owner = owner;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public void run() {
        FrameBufferWrapper frame = this.owner.renderer.lastFrame;
        if (frame == null) {
            return;
        }
        int[] pixels = GlUtil.readPixels(frame.frameBufferId, frame.frameWidth, frame.frameHeight);
        final Bitmap bitmap = Bitmap.createBitmap(frame.frameWidth, frame.frameHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        this.owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCapturedBitmap(bitmap, orientation, false);
            }
        });
    }
}
