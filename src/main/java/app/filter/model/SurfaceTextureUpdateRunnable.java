package app.filter.model;

import android.graphics.SurfaceTexture;

/**
 * Registers the controller as the texture's frame listener, so each new frame triggers a render,
 * then tells the external listener that the texture was updated. The listener is notified even
 * when the texture is null.
 */
public class SurfaceTextureUpdateRunnable implements Runnable {
    public final SurfaceTexture texture;
    public final PreviewController owner;

    public SurfaceTextureUpdateRunnable(PreviewController owner, SurfaceTexture texture) {
        this.owner = owner;
        this.texture = texture;
    }

    @Override
    public void run() {
        if (this.texture != null) {
            this.texture.setOnFrameAvailableListener(this.owner);
        }

        if (this.owner.surfaceTextureListener != null) {
            this.owner.surfaceTextureListener.onSurfaceTextureUpdated(this.texture);
        }
    }

}
