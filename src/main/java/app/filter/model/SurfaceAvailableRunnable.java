/*
 * Forwards the renderer's surface-ready notice with its size to the controller's external
 * listener. It is posted through the controller's runOnUiThread and does nothing when no listener
 * is set.
 */
package app.filter.model;

import android.graphics.SurfaceTexture;

public class SurfaceAvailableRunnable implements Runnable {
    public final SurfaceTexture texture;
    public final int width;
    public final int height;
    public final PreviewController owner;

    public SurfaceAvailableRunnable(PreviewController owner, SurfaceTexture texture, int width, int height) {
        this.owner = owner;
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (this.owner.surfaceTextureListener != null) {
            this.owner.surfaceTextureListener.onSurfaceTextureAvailable(this.texture, this.width, this.height);
        }
    }

}
