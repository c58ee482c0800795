/*
 * Renders a captured bitmap through the currently selected filter and stores the result back in
 * the owner's capture result. The bitmap is uploaded as a texture and copied into a framebuffer by
 * a non-flipping FlipFilter pass. The owner's renderer then processes it, and a second pass copies
 * the output into a framebuffer whose pixels are read back. The renderer's filter and intensity
 * are set first so the capture matches what the preview shows.
 */
package app.filter.model;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.util.SeekBarStyler;

import java.nio.IntBuffer;

/**
 * 需要在在 OpenGL 线程 中同步执行。
 */
public class BitmapCaptureRunnable implements Runnable {
    public final int filterIndex;
    public final float intensity;
    public final PreviewController owner;

    public BitmapCaptureRunnable(PreviewController owner, int filterIndex, float intensity) {
        this.owner = owner;
        this.filterIndex = filterIndex;
        this.intensity = intensity;
    }

    @Override
    public void run() {
        this.owner.renderer.setFilter(SeekBarStyler.getFilter(this.owner.context, this.filterIndex));
        this.owner.renderer.setIntensity(this.intensity);

        // The capture result is shared with the owner. Its bitmap is taken out and cleared before
        // any GL work, so each early return below leaves the result holding null.
        CaptureResult captureResult = this.owner.captureResult;
        Bitmap sourceBitmap = captureResult.bitmap;

        captureResult.bitmap = null;

        if (sourceBitmap == null) {
            return;
        }


        // A texture id of zero means the upload failed, and there is nothing to render.
        int textureId = GlUtil.loadBitmapTexture(sourceBitmap, false);
        if (textureId == 0) {
            return;
        }

        System.currentTimeMillis();

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // A FLIP_NONE pass only copies the bitmap texture into a framebuffer of the bitmap's size,
        // so the renderer gets framebuffer input.
        FlipFilter flipFilterPreRender = new FlipFilter(FlipFilter.FlipMode.FLIP_NONE);
        flipFilterPreRender.setInputTexture(textureId);
        flipFilterPreRender.onOutputSizeChanged(width, height);

        GLES20.glViewport(0, 0, width, height);

        flipFilterPreRender.bindFramebuffer();

        // Apply the selected filter to the rendered bitmap texture
        FrameBufferWrapper frameTexture = this.owner.renderer.processTexture(flipFilterPreRender.getFrameBuffer());

        FlipFilter flipFilterAfterRender = new FlipFilter(FlipFilter.FlipMode.FLIP_NONE);
        flipFilterAfterRender.setInputTexture(frameTexture.textureId);
        flipFilterAfterRender.onOutputSizeChanged(frameTexture.frameWidth, frameTexture.frameHeight);

        flipFilterAfterRender.bindFramebuffer();

        FrameBufferWrapper outputTexture = flipFilterAfterRender.getFrameBuffer();

        this.owner.renderer.finish();


        // The size comes from the final framebuffer rather than the bitmap, because the renderer's
        // output may differ from the source size.
        width = outputTexture.frameWidth;
        height = outputTexture.frameHeight;

        try {
            // Pixels are read before the texture and filters are released, because the read
            // targets the second flip filter's framebuffer.
            int[] pixelBuff = GlUtil.readPixels(outputTexture.frameBufferId, width, height);

            GlUtil.deleteTexture(textureId);
            flipFilterPreRender.destroy();
            flipFilterAfterRender.destroy();

            // Reuse the source bitmap when the output size is unchanged
            if (sourceBitmap.getWidth() == width && sourceBitmap.getHeight() == height) {
                // When the sizes match, the source bitmap's memory is reused. For example, a
                // 1080x1920 source with 1080x1920 output allocates nothing; any other output size
                // gets a new ARGB_8888 bitmap.
                sourceBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuff));

                this.owner.captureResult.bitmap = sourceBitmap;
            } else {
                Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                destBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuff));
                this.owner.captureResult.bitmap = destBitmap;
            }
        } catch (OutOfMemoryError e){
            throw e;
        } catch (Throwable e) {
            GlUtil.deleteTexture(textureId);
            flipFilterPreRender.destroy();
            flipFilterAfterRender.destroy();
            throw e;
        }
    }

}
