/*
 * Draws one texture, or one cell of it, as a quad placed anywhere in the framebuffer already
 * bound. A SingleInputFilter that holds it through attachRenderer passes on its reset and destroy.
 * The caller sets transformMatrix and textureMatrix and binds a texture with bindTexture, then
 * draws. onPreDraw uploads both matrices on every draw, so changes between draws take effect on
 * the next draw.
 */
package app.filter.model;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws one textured quad into the framebuffer already bound: transformMatrix places the quad,
 * textureMatrix picks the part of the texture (a sprite cell). The texture is read as uploaded by
 * GlUtil.createBitmapTexture, top row up.
 */
public class SpriteRenderer extends GlFilterBase {
    public float[] textureMatrix = new float[16];
    public float[] transformMatrix = new float[16];
    public int textureMatrixLocation;
    public int transformMatrixLocation;

    public SpriteRenderer() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 transformMatrix;\n" +
                "uniform mat4 textureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * position;\n" +
                "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        // The flipped coordinates put t = 0 at the quad's top, so a bitmap whose top row sits at t
        // = 0 shows upright. Pictures turned over by loadBitmapTexture would show upside down
        // here.
        this.textureBuffer = TEXTURE_BUFFER_FLIPPED;
        // With both matrices at identity, the quad fills the viewport and shows the whole texture.
        Matrix.setIdentityM(this.textureMatrix, 0);
        Matrix.setIdentityM(this.transformMatrix, 0);
    }

    /**
     * Only unit 0 is drawn from.
     */
    public void bindTexture(int texture, int unit) {
        this.setTexture(texture, unit);
    }

    public void initProgram() {
        super.initProgram();
        // Looked up after the base has linked program.
        this.textureMatrixLocation = GLES20.glGetUniformLocation(this.program, "textureMatrix");
        this.transformMatrixLocation = GLES20.glGetUniformLocation(this.program, "transformMatrix");
    }

    public void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniformMatrix4fv(this.textureMatrixLocation, 1, false, this.textureMatrix, 0);
        GLES20.glUniformMatrix4fv(this.transformMatrixLocation, 1, false, this.transformMatrix, 0);
    }
}
