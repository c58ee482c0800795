/*
 * Shifts each pixel a quarter of the way toward a gradient colour, then mixes that result with the
 * original by opacity. Output alpha is always 1. For example, with opacity 1, a base of 0.8 and a
 * gradient of 0.0, the output is 0.6.
 */
package app.filter.model;

public class MixBlendFilter extends GradientBlendFilter {
    public MixBlendFilter(int color) {
        super("precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " uniform vec4 color;\n" +
                " uniform vec4 color2;\n" +
                " uniform int direction;\n" +
                " uniform mediump float opacity;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;     mediump vec4 blend = mix(color, color2, gradation);\n" +
                "     \n" +
                "     vec3 blended = mix(base.rgb, blend.rgb, 0.25);\n" +
                "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
                "     gl_FragColor = vec4(frag, 1.0);\n" +
                " }");
        // Both gradient ends start with the same colour, so the shift is uniform until color2 is
        // changed. Horizontal direction means the gradient runs along x.
        setColor2(color);
        setColor(color);
        direction = Direction.HORIZONTAL;
    }
}
