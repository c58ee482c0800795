/*
 * Base for filters that draw a uniform colour with an opacity. The vertex shader passes position
 * and texture coordinates through unchanged, and subclasses supply a fragment shader that reads
 * the color and opacity uniforms. onInit looks up their locations, and onDraw uploads the current
 * values, so onInit must run first.
 */
package app.filter.model;

import android.opengl.GLES20;

public class SolidColorFilter
        extends ShaderFilter {
    public int opacityLocation;
    public int colorLocation;

    /**
     * RGBA components in 0..1, set from a packed ARGB int by setColor.
     */
    public float[] color = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    public float opacity = 1.0f;

    public SolidColorFilter(String fragShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.opacityLocation = GLES20.glGetUniformLocation(program, "opacity");
        this.colorLocation = GLES20.glGetUniformLocation(program, "color");
    }

    @Override
    public void onDraw() {
        super.onDraw();

        float opacity = this.opacity;
        // When the alpha flag is on, opacity is further scaled by alphaScale.
        if (this.useAlpha) {
            opacity *= this.alphaScale;
        }

        GLES20.glUniform1f(this.opacityLocation, opacity);
        GLES20.glUniform4f(this.colorLocation, this.color[0], this.color[1], this.color[2], this.color[3]);

        GlUtil.checkGlError("mColorAttr");
    }

    /**
     * Unpacks ARGB into normalised RGBA. For example, 0x80FF0000 gives (1, 0, 0, 128/255 ≈ 0.502).
     */
    public void setColor(int aRGB) {
        this.color[0] = ((float)((aRGB>>16)&0xFF)) / 255.0f;
        this.color[1] = ((float)((aRGB>>8)&0xFF)) / 255.0f;
        this.color[2] = ((float)((aRGB)&0xFF)) / 255.0f;
        this.color[3] = ((float)((aRGB>>24)&0xFF)) / 255.0f;
    }


    /**
     * Returns this so calls can be chained.
     */
    public SolidColorFilter setOpacity(float opacity){
        this.opacity = opacity;
        return this;
    }
}
