/*
 * Wraps the camera's external texture so PreviewRenderer can copy each camera frame into an
 * ordinary framebuffer texture that the rest of the filter chain reads. PreviewRenderer builds it
 * in onSurfaceCreated, then on each frame calls updateTexImage and getTransformMatrix into
 * transform before drawing it. onPreDraw hands that matrix to the shader. destroy releases the
 * SurfaceTexture and its texture.
 */
package app.filter.model;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The camera's output: an external (OES) texture with its SurfaceTexture. Drawing copies the
 * latest frame into this filter's framebuffer, upright by the SurfaceTexture's transform and
 * flipped as set. Made and used on the GL thread.
 */
public class RenderSurface extends FlipFilter {
    public final int textureId;
    public final SurfaceTexture surfaceTexture;
    /**
     * Identity until the first getTransformMatrix call; the vertex shader multiplies each texture
     * coordinate by it, so the copy comes out upright.
     */
    public final float[] transform = new float[16];
    public int transformLocation;

    public RenderSurface() {
        super(FlipMode.FLIP_NONE, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
                "}", "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        // The id is made by hand rather than with GlUtil.createTexture, which binds and sets
        // parameters on GL_TEXTURE_2D; the camera texture needs them on the external target.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbound so later external-target binds start from nothing.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // The camera's frames stream into textureId through this SurfaceTexture, which needs a
        // current GL context.
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        android.opengl.Matrix.setIdentityM(this.transform, 0);
    }

    public void initProgram() {
        super.initProgram();
        // Looked up after super.initProgram, since program is only valid once the base has linked
        // it.
        this.transformLocation = GLES20.glGetUniformLocation(this.program, "textureTransform");
    }

    /**
     * The base binds a 2D texture (none here); the camera texture goes on the external target.
     */
    public void onPreDraw() {
        super.onPreDraw();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        GLES20.glUniformMatrix4fv(this.transformLocation, 1, false, this.transform, 0);
    }

    public void onPostDraw() {
        super.onPostDraw();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void destroy() {
        super.destroy();
        // Runs after super.destroy, and the SurfaceTexture is released before the texture it
        // writes into is deleted.
        this.surfaceTexture.release();
        GlUtil.deleteTexture(this.textureId);
    }
}
