package app.filter.model;

import android.opengl.GLES20;

/**
 * Reads two textures: in a FilterGroup the group's input arrives at pass 0 as inputImageTexture,
 * the previous filter's output at pass 1 as inputImageTexture2.
 */
public class TwoInputFilter extends ShaderFilter {
    public int inputTexture2;
    public int texture2Location;

    public TwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    public int getPassCount() {
        return 1;
    }

    public void setTexture(int texture, int pass) {
        if (pass == 0) {
            super.setTexture(texture, pass);
        } else {
            this.inputTexture2 = texture;
        }
    }

    public void onInit() {
        super.onInit();
        this.texture2Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
    }

    /**
     * The second input goes on texture unit 1; unit 0 is made active again afterwards.
     */
    public void onDraw() {
        super.onDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture2);
        GLES20.glUniform1i(this.texture2Location, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
