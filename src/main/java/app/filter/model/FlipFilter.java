package app.filter.model;

/**
 * Copies its input into its own framebuffer, mirrored as the mode says: FLIP_H across the
 * vertical axis, FLIP_V across the horizontal one.
 */
public class FlipFilter extends QueuedFilter {
    public enum FlipMode {FLIP_NONE, FLIP_H, FLIP_V}

    public FlipFilter(FlipMode mode) {
        this.setFlipMode(mode);
    }

    public FlipFilter(FlipMode mode, String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.setFlipMode(mode);
    }

    public void setFlipMode(FlipMode mode) {
        this.textureBufferOverride = mode == FlipMode.FLIP_H ? TEXTURE_BUFFER_MIRRORED
                : mode == FlipMode.FLIP_V ? TEXTURE_BUFFER_FLIPPED : TEXTURE_BUFFER;
    }
}
