/*
 * Owns one GL framebuffer whose color attachment is an RGBA texture of the stored size.
 * createFramebuffer reallocates both objects only when the size changes. release deletes them and
 * zeroes the fields, while reset zeroes the fields without making any GL call.
 */
package app.filter.model;

import android.opengl.GLES20;

public class FrameBufferWrapper {
    /**
     * 0 means there is no framebuffer; release deletes only positive ids.
     */
    public int frameBufferId;
    public int frameHeight;
    public int frameWidth;
    public int textureId;

    public FrameBufferWrapper() {
        this.reset();
    }

    public void createFramebuffer(int width, int height) {
        // A call with the same size returns at once, so calling this every frame is cheap: for
        // example, 720x1280 twice allocates only once. A first call with 0x0 also does nothing,
        // since the fields start at 0.
        if (width != this.frameWidth || height != this.frameHeight) {
            this.release();
            this.frameWidth = width;
            this.frameHeight = height;
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            this.frameBufferId = ids[0];
            int texture = GlUtil.createTexture();
            // glTexImage2D targets the currently bound texture, so this relies on createTexture
            // leaving the new one bound. null data only allocates.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GlUtil.checkGlError("glTexImage2D");
            this.textureId = texture;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
            GlUtil.checkGlError("glTexImage2D");
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // Throws with the status and size. On success, the texture and framebuffer bindings
            // are reset to 0 so later calls start from the default targets.
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException("Framebuffer not complete, status=" + status + ", width:" + width + " height:" + height);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GlUtil.checkGlError("prepareFrameBuffer");
            }
        }
    }

    public final void release() {
        int[] ids = new int[1];
        int id = this.textureId;
        if (id > 0) {
            ids[0] = id;
            GLES20.glDeleteTextures(1, ids, 0);
            this.textureId = 0;
        }

        id = this.frameBufferId;
        if (id > 0) {
            ids[0] = id;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            this.frameBufferId = 0;
        }

        // Zeroing the size makes the next createFramebuffer with any nonzero size allocate again.
        this.frameWidth = 0;
        this.frameHeight = 0;
    }

    public void reset() {
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.frameBufferId = 0;
        this.textureId = 0;
    }

    public boolean hasSize() {
        return this.frameWidth != 0 && this.frameHeight != 0;
    }
}
