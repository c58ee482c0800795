/*
 * Glow filter that keeps the pass-through vertex shader and loads its fragment shader from a raw
 * resource. On each draw it sets a black opaque glowColor, the glow amount and the frame size in
 * pixels as uniforms.
 */
package app.filter.model;

import android.content.Context;
import android.opengl.GLES20;

import colory.halloween.selfie.live.camera.R;

public class InnerGlowFilter extends QueuedFilter {
    public float glowIntensity = 0.1F;

    public InnerGlowFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GlUtil.readRawShader(context, R.raw.innerglow));
    }

    public void initProgram() {
        super.initProgram();
    }

    public void onOutputSizeChanged(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameBuffer.createFramebuffer(width, height);
    }

    public void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4f(GLES20.glGetUniformLocation(this.program, "glowColor"), 0.0F, 0.0F, 0.0F, 1.0F);
        // Uniform locations are looked up by name on every draw. glowIntensity is read each time,
        // so a change applies to the next frame.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "glow"), this.glowIntensity);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "pixelWidth"), this.frameWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.program, "pixelHeight"), this.frameHeight);
    }
}
