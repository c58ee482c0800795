/*
 * Tints the image with a colour gradient in luminosity-blend style, keeping each pixel's
 * brightness but taking its colour from the gradient. The fragment shader rescales the gradient
 * colour by the ratio of base luminance to colour luminance, clamps the result, and mixes it with
 * the original by opacity. Output alpha is always 1.
 */
package app.filter.model;

public class LuminosityBlendFilter extends GradientBlendFilter {
    private static final String FRAGMENT_SHADER = "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "uniform vec4 color;\n" +
            " uniform vec4 color2;\n" +
            " uniform int direction;\n" +
            " uniform mediump float opacity;\n" +
            "\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;    mediump vec4 blend = mix(color, color2, gradation);\n" +
            "    float colorLuminance = dot(blend.rgb, W);\n" +
            "    float luminance = dot(base.rgb, W);\n" +
            "    \n" +
            "    vec3 blended = vec3(blend.rgb * luminance / colorLuminance);\n" +
            "    blended = clamp(blended, 0.0, 1.0);\n" +
            "    vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "    gl_FragColor = vec4(frag, 1.0);\n" +
            "}";

    /**
     * Both gradient ends get the same colour, so the tint is flat until color2 is changed.
     * Horizontal direction makes the gradient follow x.
     */
    public LuminosityBlendFilter(int color) {
        super(FRAGMENT_SHADER);
        setColor2(color);
        setColor(color);
        direction = Direction.HORIZONTAL;
    }

    @Override
    public void onDraw() {
        super.onDraw();
    }
}
