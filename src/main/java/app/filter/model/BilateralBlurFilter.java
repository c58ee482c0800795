package app.filter.model;

import android.opengl.GLES20;

/**
 * One pass of a bilateral blur: blurWidth and blurHeight are the step between taps in pixels,
 * distanceNormalizationFactor how fast a tap of another colour loses weight.
 */
public class BilateralBlurFilter extends ShaderFilter {
    public float blurWidth;
    public float blurHeight;
    public float distanceNormalizationFactor;
    public int texelWidthLocation;
    public int texelHeightLocation;
    public int distanceLocation;

    public BilateralBlurFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void onInit() {
        super.onInit();
        this.texelWidthLocation = GLES20.glGetUniformLocation(this.program, "texelWidthOffset");
        this.texelHeightLocation = GLES20.glGetUniformLocation(this.program, "texelHeightOffset");
        this.distanceLocation = GLES20.glGetUniformLocation(this.program, "distanceNormalizationFactor");
    }

    public void onDraw() {
        super.onDraw();
        GLES20.glUniform1f(this.texelWidthLocation, this.blurWidth / this.frameWidth);
        GLES20.glUniform1f(this.texelHeightLocation, this.blurHeight / this.frameHeight);
        GLES20.glUniform1f(this.distanceLocation, this.distanceNormalizationFactor);
    }
}
