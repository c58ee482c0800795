package app.filter.model;

/**
 * A filter that first copies its input into its framebuffer (beginDraw) and then draws on top of
 * it. An attached SpriteRenderer follows this filter's reset and destroy.
 */
public class SingleInputFilter extends ShaderFilter {
    public boolean debugEnabled;
    public SpriteRenderer attachedRenderer;

    public SingleInputFilter(ShaderFilter input) {
        super(VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.onSetInput(input);
    }

    public void onSetInput(ShaderFilter input) {
    }

    public void attachRenderer(SpriteRenderer renderer) {
        this.attachedRenderer = renderer;
    }

    /**
     * Into the framebuffer already bound: onPrepare, then the input with the queued tasks run.
     */
    public void beginDraw() {
        this.onPrepare();
        super.draw();
    }

    public void onPrepare() {
    }

    public void reset() {
        super.reset();
        if (this.attachedRenderer != null) {
            this.attachedRenderer.reset();
        }
    }

    public void destroy() {
        if (this.attachedRenderer != null) {
            this.attachedRenderer.destroy();
        }
        super.destroy();
    }
}
