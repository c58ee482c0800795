package app.filter.model;

import android.opengl.GLES20;

/**
 * A Gaussian blur in one pass over 5 x 5 taps. The value sets the step between taps, in hundredths
 * of the picture's width, so a capture blurs as much as the preview; the intensity scales it.
 */
public class GaussianBlurFilter extends ShaderFilter {
    public float value;
    public int blurStepLocation;

    public GaussianBlurFilter(float value) {
        super(VERTEX_SHADER, "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec2 blurStep;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    for (int x = -2; x <= 2; x++) {\n" +
                "        for (int y = -2; y <= 2; y++) {\n" +
                "            float weight = (3.0 - abs(float(x))) * (3.0 - abs(float(y)));\n" +
                "            sum += weight * texture2D(inputImageTexture, textureCoordinate + blurStep * vec2(float(x), float(y)));\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = sum / 81.0;\n" +
                "}");
        this.value = value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void onInit() {
        super.onInit();
        this.blurStepLocation = GLES20.glGetUniformLocation(this.program, "blurStep");
    }

    public void onDraw() {
        super.onDraw();
        float step = this.value * this.intensity * 0.01F;
        GLES20.glUniform2f(this.blurStepLocation, step, step * this.frameWidth / this.frameHeight);
    }
}
