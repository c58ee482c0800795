/*
 * Base single-pass OpenGL ES 2.0 filter. It draws a four-vertex triangle strip covering clip
 * space, sampling inputTexture on texture unit 0, into its own FrameBufferWrapper, whose texture
 * then serves as the next stage's input. The expected order is onOutputSizeChanged to allocate the
 * target, then setInputTexture, then bindFramebuffer, which binds the target and calls draw. draw
 * compiles and links the shaders lazily on first use, and wraps the draw call in onPreDraw and
 * onPostDraw, which subclasses extend to set uniforms. destroy deletes the GL objects, whereas
 * reset only forgets them, so the next draw recompiles.
 */
package app.filter.model;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

public class GlFilterBase {
    /**
     * 4x4 identity in the column-major layout that android.opengl.Matrix uses, filled in by the
     * static block.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    /**
     * Texture coordinates in triangle-strip order matching VERTICES (bottom-left, bottom-right,
     * top-left, top-right): upright, mirrored in x, flipped in y.
     */
    public static final float[] TEXCOORDS = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
    public static final float[] TEXCOORDS_MIRRORED = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};
    public static final float[] TEXCOORDS_FLIPPED = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    /**
     * These buffers are shared by every filter instance through the constructor defaults, so their
     * contents must not be changed.
     */
    public static final FloatBuffer TEXTURE_BUFFER = GlUtil.createFloatBuffer(TEXCOORDS);
    public static final FloatBuffer TEXTURE_BUFFER_MIRRORED = GlUtil.createFloatBuffer(TEXCOORDS_MIRRORED);
    public static final FloatBuffer TEXTURE_BUFFER_FLIPPED = GlUtil.createFloatBuffer(TEXCOORDS_FLIPPED);
    /**
     * Clip-space quads, two floats per vertex: mirrored in x, the default one, flipped in y.
     */
    public static final float[] VERTICES_MIRRORED = new float[]{1.0F, -1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F};
    public static final float[] VERTICES = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    public static final float[] VERTICES_FLIPPED = new float[]{-1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F};
    public static final FloatBuffer VERTEX_BUFFER_MIRRORED = GlUtil.createFloatBuffer(VERTICES_MIRRORED);
    public static final FloatBuffer VERTEX_BUFFER = GlUtil.createFloatBuffer(VERTICES);
    public static final FloatBuffer VERTEX_BUFFER_FLIPPED = GlUtil.createFloatBuffer(VERTICES_FLIPPED);
    /**
     * Floats per vertex for both the position and texture coordinate attributes. With 8 floats in
     * VERTICES, this gives a vertexCount of 4.
     */
    public int coordsPerVertex;
    /**
     * Set from isEnabled() in the constructor; in this class that method returns the field itself,
     * which is still false at that point.
     */
    public boolean enabled;
    public FloatBuffer flipBuffer;
    public FrameBufferWrapper frameBuffer;
    public int frameHeight;
    public int frameWidth;
    public final String fragmentShader;
    /**
     * GL texture id sampled on unit 0; it stays 0 until setInputTexture is called.
     */
    public int inputTexture;
    /**
     * False until initProgram finishes. draw checks it to compile on first use, and reset clears
     * it.
     */
    public boolean initialized;
    /**
     * Locations of the position attribute, the inputTextureCoordinate attribute and the
     * inputImageTexture sampler. Every shader pair must declare these names.
     */
    public int positionLoc;
    /**
     * 0 means there is no linked program.
     */
    public int program;
    public int texCoordLoc;
    public FloatBuffer textureBuffer;
    public int textureLoc;
    public FloatBuffer vertexBuffer;
    public int vertexCount;
    public final String vertexShader;

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    public GlFilterBase() {
        // Pass-through shaders: the vertex stage forwards the position and texture coordinate, and
        // the fragment stage outputs the sampled texel unchanged.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public GlFilterBase(String vertexShader, String fragmentShader) {
        this.initialized = false;
        this.inputTexture = 0;
        this.enabled = false;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.vertexBuffer = VERTEX_BUFFER;
        this.textureBuffer = TEXTURE_BUFFER;
        this.flipBuffer = TEXTURE_BUFFER_FLIPPED;
        this.coordsPerVertex = 2;
        // 8 floats divided by 2 per vertex gives 4 vertices for the triangle strip.
        this.vertexCount = VERTICES.length / this.coordsPerVertex;
        // No GL call happens here; the framebuffer gets its GL objects only when
        // onOutputSizeChanged runs on a thread with a current GL context.
        this.frameBuffer = new FrameBufferWrapper();
        this.enabled = this.isEnabled();
    }

    /**
     * Never returns 0: a failed create or compile throws, and a failed compile deletes the shader
     * first.
     */
    public final int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            throw new RuntimeException("loadShader, glCreateShader error");
        } else {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                // The log and the exception carry the info log and the full source, so compile
                // errors can be located.
                String message = "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader) + "\nSource : " + source;
                GLES20.glDeleteShader(shader);
                Log.e("GLFrameBase", message);
                throw new RuntimeException(message);
            } else {
                return shader;
            }
        }
    }

    /**
     * Renders into this filter's framebuffer. The viewport is left as
     * the caller set it.
     */
    public synchronized void bindFramebuffer() {
        // Goes through getFrameBuffer, so a subclass that overrides it changes which framebuffer
        // gets bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.getFramebufferId());
        GlUtil.checkGlError("glBindFramebuffer");
        this.draw();
    }

    public void destroy() {
        // Deletes the framebuffer, texture and program. reset then marks the filter uninitialized,
        // so a later draw builds a new program.
        this.frameBuffer.release();
        int currentProgram = this.program;
        if (currentProgram != 0) {
            GLES20.glDeleteProgram(currentProgram);
            this.program = 0;
        }

        this.reset();
    }

    public void draw() {
        System.currentTimeMillis();
        if (!this.initialized) {
            // The first draw, or the first draw after reset or destroy, compiles and links here;
            // initProgram throws on failure.
            this.initProgram();
            GlUtil.checkGlError("onInit - " + this.getClass().getSimpleName());
        }

        if (this.program == 0) {
            Log.e("GLFrameBase", "program is invalid!!");
        } else {
            // The program must be current before onPreDraw, because the glUniform calls there
            // apply to the program in use.
            GLES20.glUseProgram(this.program);
            GlUtil.checkGlError("glUseProgram");
            this.onPreDraw();
            // Four vertices drawn as a triangle strip give two triangles covering the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            GlUtil.checkGlError("glDrawArrays");
            this.onPostDraw();
        }

    }

    public FrameBufferWrapper getFrameBuffer() {
        return this.frameBuffer;
    }

    public int getFramebufferId() {
        return this.getFrameBuffer().frameBufferId;
    }

    /**
     * Returns 0 by default. FilterGroup puts filters that report a nonzero value into
     * cachedFilters, and setInputTexture passes this value to setTexture.
     */
    public int getPassCount() {
        return 0;
    }

    public int getTextureId() {
        // The texture attached to this filter's framebuffer, which holds the result of the last
        // draw; it is 0 before any framebuffer is created.
        return this.getFrameBuffer().textureId;
    }

    public FloatBuffer getTextureBuffer() {
        return this.textureBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    /**
     * Reuses an existing program; otherwise compiles, links and checks GL_LINK_STATUS, throwing on
     * failure.
     */
    public void initProgram() {
        int vertexShaderId;
        if (this.program == 0) {
            String vertexSource = this.vertexShader;
            String fragmentSource = this.fragmentShader;
            vertexShaderId = this.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            if (vertexShaderId == 0) {
                Log.e("GLFrameBase", "createProgram: failed to load vertex shader [" + vertexShaderId + "]");
                throw new RuntimeException("vertexShader: " + vertexSource);
            }

            int fragmentShaderId = this.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShaderId == 0) {
                Log.e("GLFrameBase", "createProgram: failed to load fragment shader [" + fragmentShaderId + "]");
                throw new RuntimeException("fragmentShader: " + fragmentSource);
            }

            int newProgram = GLES20.glCreateProgram();
            if (newProgram == 0) {
                Log.e("GLFrameBase", "createProgram: create program failed !!");
                throw new RuntimeException("glCreateProgram");
            }

            GLES20.glAttachShader(newProgram, vertexShaderId);
            GlUtil.checkGlError("glAttachShader(vertexShader) in " + this.getClass().getSimpleName() + " = \n" + vertexSource);
            GLES20.glAttachShader(newProgram, fragmentShaderId);
            GlUtil.checkGlError("glAttachShader(pixelShader) in " + this.getClass().getSimpleName() + " = \n" + fragmentSource);
            GLES20.glLinkProgram(newProgram);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(newProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("GLFrameBase", "Could not link program: ");
                Log.e("GLFrameBase", GLES20.glGetProgramInfoLog(newProgram));
                GLES20.glDeleteProgram(newProgram);
                Log.e("GLFrameBase", "createProgram: create program failed linkStatus is not GL_TRUE");
                throw new RuntimeException("glLinkProgram");
            }

            // The shaders are deleted after linking. GL keeps them while they are attached, so the
            // linked program stays usable.
            GLES20.glDeleteShader(vertexShaderId);
            GLES20.glDeleteShader(fragmentShaderId);
            this.program = newProgram;
            GlUtil.checkGlError("mProgram");
        }

        // Normally reached with initialized false, because draw calls initProgram only in that
        // case; a direct second call just logs.
        if (!this.initialized) {
            GlUtil.checkGlError("start init");
            // glGetAttribLocation returns -1 for a name that the shader does not declare or that
            // the compiler optimized out.
            this.positionLoc = GLES20.glGetAttribLocation(this.program, "position");
            GlUtil.checkGlError("position");
            this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
            GlUtil.checkGlError("inputTextureCoordinate");
            this.textureLoc = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
            GlUtil.checkGlError("inputImageTexture");
        } else {
            Log.e("GLFrameBase", "program is already created");
        }

        this.initialized = true;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        // createFramebuffer reallocates only when the size differs from the current one.
        this.frameBuffer.createFramebuffer(width, height);
    }

    public void onPostDraw() {
        // Undoes the attribute and texture state set in onPreDraw so it does not leak into the
        // next filter's draw.
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("onPostDraw");
    }

    /**
     * Input is always bound on texture unit 0. Geometry comes from the getters so subclasses can
     * swap buffers.
     */
    public void onPreDraw() {
        System.currentTimeMillis();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture);
        // The sampler reads unit 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(this.textureLoc, 0);
        // A stride of 0 means the floats are tightly packed, two per vertex.
        GLES20.glVertexAttribPointer(this.positionLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glVertexAttribPointer(this.texCoordLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.getTextureBuffer());
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GlUtil.checkGlError("onPreDraw");
    }

    public void reset() {
        this.initialized = false;
        // Unlike destroy, this drops the program and framebuffer ids without deleting the GL
        // objects.
        this.program = 0;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.frameBuffer.reset();
    }

    public void setInputTexture(int texture) {
        this.setTexture(texture, this.getPassCount());
    }

    public void setTexture(int texture, int pass) {
        // The pass argument is ignored here; subclasses can override setTexture to use it.
        if (texture != this.inputTexture) {
            this.inputTexture = texture;
        }

    }

    public void setUniform3fv(int location, float[] values) {
        // A count of 1 sends one vec3 built from the first three floats, to the program currently
        // in use.
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(values));
    }
}
