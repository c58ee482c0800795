/*
 * Applies an overlay blend between the image and a horizontal or vertical colour gradient, then
 * mixes the result with the original by opacity. Each RGB channel takes the alpha-aware overlay
 * formula, and the output alpha is fixed at 1.
 */
package app.filter.model;

public class OverlayBlendFilter extends GradientBlendFilter {
    private static final String FRAGMENT_SHADER = "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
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
            "     mediump float ra;\n" +
            "     if (2.0 * base.r < base.a) {\n" +
            "         ra = 2.0 * blend.r * base.r + blend.r * (1.0 - base.a) + base.r * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ra = blend.a * base.a - 2.0 * (base.a - base.r) * (blend.a - blend.r) + blend.r * (1.0 - base.a) + base.r * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     mediump float ga;\n" +
            "     if (2.0 * base.g < base.a) {\n" +
            "         ga = 2.0 * blend.g * base.g + blend.g * (1.0 - base.a) + base.g * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ga = blend.a * base.a - 2.0 * (base.a - base.g) * (blend.a - blend.g) + blend.g * (1.0 - base.a) + base.g * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     mediump float ba;\n" +
            "     if (2.0 * base.b < base.a) {\n" +
            "         ba = 2.0 * blend.b * base.b + blend.b * (1.0 - base.a) + base.b * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ba = blend.a * base.a - 2.0 * (base.a - base.b) * (blend.a - blend.b) + blend.b * (1.0 - base.a) + base.b * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     vec3 blended = vec3(ra, ga, ba);\n" +
            "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * Starts as a flat overlay of one colour, because both gradient ends are set equal. Horizontal
     * direction makes the gradient follow x.
     */
    public OverlayBlendFilter(int color) {
        super(FRAGMENT_SHADER);
        setColor2(color);
        setColor(color);
        direction = Direction.HORIZONTAL;
    }
}
