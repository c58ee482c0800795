/*
 * Combines a sharp image (first input) with its blurred copy (second input) so a circle around a
 * chosen point stays sharp and the area outside it is blurred. onInit looks up the uniform
 * locations, and onDraw uploads radius, blur width, aspect ratio and centre each draw. onInit must
 * therefore run before onDraw, and excludeCenter has no default, so it must be assigned before the
 * first draw.
 */
package app.filter.model;

import android.graphics.PointF;
import android.opengl.GLES20;

public class ExcludeCircleBlurFilter extends TwoInputFilter {
    public PointF excludeCenter;
    public float excludeRadius;
    public float aspectRatio = 1.0f;
    public int aspectRatioLocation;
    /**
     * The width of the soft edge in texture units: the blend ramps over distances from
     * excludeRadius minus blurSize up to excludeRadius.
     */
    public float blurSize = 0.09375f;
    public int blurSizeLocation;
    public int excludeCenterLocation;
    public int excludeRadiusLocation;


    @Override
    public void onInit() {
        super.onInit();
        this.excludeRadiusLocation = GLES20.glGetUniformLocation(program, "excludeCircleRadius");
        this.blurSizeLocation = GLES20.glGetUniformLocation(program, "excludeBlurSize");
        this.aspectRatioLocation = GLES20.glGetUniformLocation(program, "aspectRatio");
        this.excludeCenterLocation = GLES20.glGetUniformLocation(program, "excludeCirclePoint");
    }

    @Override
    public void onDraw() {
        super.onDraw();

        GLES20.glUniform1f(this.excludeRadiusLocation, this.excludeRadius);
        GLES20.glUniform1f(this.blurSizeLocation, this.blurSize);
        GLES20.glUniform1f(this.aspectRatioLocation, this.aspectRatio);
        GLES20.glUniform2f(this.excludeCenterLocation, this.excludeCenter.x, this.excludeCenter.y);
    }

    /**
     * The shader stretches y about 0.5 by aspectRatio, so the distance is measured in a space
     * where the circle is not squashed. For example, aspectRatio 2 maps y 0.75 to 1.0 and leaves
     * 0.5 unchanged. smoothstep gives 0 (fully sharp) inside radius minus blurSize and 1 (fully
     * blurred) beyond the radius.
     */
    public ExcludeCircleBlurFilter(){
        super("varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "\n" +
                "uniform lowp float excludeCircleRadius;\n" +
                "uniform lowp vec2 excludeCirclePoint;\n" +
                "uniform lowp float excludeBlurSize;\n" +
                "uniform highp float aspectRatio;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "   \n" +
                "   highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
                "   highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n" +
                "   \n" +
                "   gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n" +
                "}");
    }
}
