package app.filter.model;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Skin smoothing: a bilateral blur, then the blurred picture mixed into the sharp one by
 * smoothLevel (0 leaves the picture as it is).
 */
public class BeautyFilter extends FilterGroup {
    public float smoothLevel;
    public SmoothFilter smoothFilter;

    /**
     * Mixes the blurred second input into the first by level.
     */
    public static class SmoothFilter extends TwoInputFilter {
        public float level;
        public int levelLocation;

        public SmoothFilter() {
            super("varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform lowp float level;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), texture2D(inputImageTexture2, textureCoordinate), level);\n" +
                    "}");
        }

        public void onInit() {
            super.onInit();
            this.levelLocation = GLES20.glGetUniformLocation(this.program, "level");
        }

        public void onDraw() {
            super.onDraw();
            GLES20.glUniform1f(this.levelLocation, this.level);
        }
    }

    public BeautyFilter(Context context) {
        super(null);
        this.addFilter(new BilateralBlurGroup(context, 4.0F));
        this.addFilter(this.smoothFilter = new SmoothFilter());
    }
}
