/*
 * Filter with a bypass flag, an intensity value, per-instance geometry buffers and a queue of
 * Runnables that run just before each draw.
 */
package app.filter.model;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class QueuedFilter extends GlFilterBase {
    public boolean bypass = false;
    public float intensity = 1.0F;
    /**
     * Null until filled elsewhere. onPreDraw runs each queued task once and then clears the list.
     */
    public ArrayList<Runnable> runOnDraw;
    /**
     * Returned by the getters that GlFilterBase.onPreDraw uses for attribute data; they start as
     * the shared default buffers.
     */
    public FloatBuffer textureBufferOverride = TEXTURE_BUFFER;
    public FloatBuffer vertexBufferOverride = VERTEX_BUFFER;

    public QueuedFilter() {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public QueuedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public FloatBuffer getTextureBuffer() {
        return this.textureBufferOverride;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBufferOverride;
    }

    public boolean isBypass() {
        return this.bypass;
    }

    public void onPreDraw() {
        if (this.runOnDraw != null && !this.runOnDraw.isEmpty()) {
            Iterator<Runnable> iterator = this.runOnDraw.iterator();

            while(iterator.hasNext()) {
                // Runs after glUseProgram in draw, so a task can set uniforms of this filter's
                // program.
                iterator.next().run();
            }

            this.runOnDraw.clear();
        }

        super.onPreDraw();
    }

    public void reset() {
        super.reset();
        if (this.runOnDraw != null) {
            // Pending tasks are dropped, since reset forgets the program they would target.
            this.runOnDraw.clear();
        }

    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public QueuedFilter setBypass(boolean bypass) {
        // Only stores the flag; the drawing code here does not check it.
        this.bypass = bypass;
        return this;
    }
}
