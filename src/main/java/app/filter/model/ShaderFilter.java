package app.filter.model;

/**
 * A filter with its own uniforms: onInit runs once the program is linked (look the locations up
 * there), onDraw once the input is bound (set the uniforms there). The intensity reaches the
 * shader as alphaScale.
 */
public class ShaderFilter extends QueuedFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public boolean useAlpha;
    public float alphaScale = 1.0F;

    public ShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void initProgram() {
        super.initProgram();
        this.onInit();
    }

    public void onInit() {
    }

    public void onPreDraw() {
        super.onPreDraw();
        this.onDraw();
    }

    public void onDraw() {
    }

    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        this.useAlpha = true;
        this.alphaScale = intensity;
    }
}
