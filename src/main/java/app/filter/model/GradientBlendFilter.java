package app.filter.model;

import android.opengl.GLES20;

/**
 * A colour blend whose colour runs from color to color2 along x or y of the picture.
 */
public class GradientBlendFilter extends SolidColorFilter {
    public enum Direction {HORIZONTAL, VERTICAL}

    public float[] color2 = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    public Direction direction = Direction.HORIZONTAL;
    public int color2Location;
    public int directionLocation;

    public GradientBlendFilter(String fragShader) {
        super(fragShader);
    }

    /**
     * Like setColor, for the far end of the gradient.
     */
    public void setColor2(int aRGB) {
        this.color2[0] = ((float)((aRGB>>16)&0xFF)) / 255.0f;
        this.color2[1] = ((float)((aRGB>>8)&0xFF)) / 255.0f;
        this.color2[2] = ((float)((aRGB)&0xFF)) / 255.0f;
        this.color2[3] = ((float)((aRGB>>24)&0xFF)) / 255.0f;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.color2Location = GLES20.glGetUniformLocation(program, "color2");
        this.directionLocation = GLES20.glGetUniformLocation(program, "direction");
    }

    /**
     * direction 0 runs the gradient along x, 1 along y.
     */
    @Override
    public void onDraw() {
        super.onDraw();
        GLES20.glUniform4f(this.color2Location, this.color2[0], this.color2[1], this.color2[2], this.color2[3]);
        GLES20.glUniform1i(this.directionLocation, this.direction.ordinal());
    }
}
