/*
 * Wraps PreviewController.updateMaxTextureSize as a Runnable so it can be handed to the thread
 * that owns the GL context.
 */
package app.filter.model;

/**
 * 需要在在 OpenGL 线程 中同步执行。
 */
public class MaxTextureSizeRunnable implements Runnable {
    public final PreviewController owner;

    public MaxTextureSizeRunnable(PreviewController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.updateMaxTextureSize();
    }
}
