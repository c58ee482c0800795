package app.filter.model;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.camera.core.filter.model.FilterRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview through the filters: the frame (flipped as flipMode says), skin
 * smoothing, the face mask, the selected filter, the selective blur, the added filters (the
 * multi-filter tiles), then to the screen in each cell of tileGrid. The UI thread swaps filters
 * while holding this object's lock; filters it drops are released on the GL thread.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {

    /**
     * What the renderer asks of its owner, on the GL thread.
     */
    public interface Callback {
        /**
         * A GL context has been made current.
         */
        void onGlContextCreated();

        /**
         * The camera can draw into texture; the view is width x height.
         */
        void onSurfaceTextureReady(SurfaceTexture texture, int width, int height);
    }

    /**
     * The screen is split into columns x rows cells that all show the frame.
     */
    public static class TileGrid {
        public int columns = 1;
        public int rows = 1;

        public void setSize(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    public final Callback callback;
    public RenderSurface surface;
    public int surfaceVersion;
    public int frameWidth;
    public int frameHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean blurDisabled;
    public boolean blurEnabled;
    public boolean previewRunning;
    public boolean square;
    public PointF blurCenter = new PointF(0.5F, 0.5F);
    public FlipFilter.FlipMode flipMode = FlipFilter.FlipMode.FLIP_NONE;
    public final FilterRenderer filterRenderer = new FilterRenderer();
    public final BeautyFilter beautyFilter;
    public FaceMaskFilter maskFilter;
    public QueuedFilter filter;
    public final List<QueuedFilter> filters = new ArrayList<>();
    public final List<QueuedFilter> retiredFilters = new ArrayList<>();
    public final TileGrid tileGrid = new TileGrid();
    public final QueuedFilter screen = new QueuedFilter();
    /**
     * The output of the last preview frame, for FrameCaptureTask.
     */
    public FrameBufferWrapper lastFrame;

    public PreviewRenderer(Context context, Callback callback) {
        this.callback = callback;
        this.beautyFilter = new BeautyFilter(context);
        // The screen's own texture coordinates, refilled on each frame by drawToScreen.
        this.screen.textureBufferOverride = GlUtil.createFloatBuffer(new float[8]);
    }

    /**
     * Drops the selected filter.
     */
    public void reset() {
        this.setFilter(null);
    }

    public synchronized void setFilter(QueuedFilter filter) {
        this.retire(this.filter);
        this.filter = filter;
    }

    public synchronized void setIntensity(float intensity) {
        if (this.filter != null) {
            this.filter.setIntensity(intensity);
        }
    }

    public synchronized void addFilter(QueuedFilter filter) {
        this.filters.add(filter);
    }

    public synchronized void clearFilters() {
        for (QueuedFilter filter : this.filters) {
            this.retire(filter);
        }
        this.filters.clear();
    }

    public void retire(QueuedFilter filter) {
        if (filter != null) {
            synchronized (this.retiredFilters) {
                this.retiredFilters.add(filter);
            }
        }
    }

    /**
     * Runs a frame-sized texture through the filters, at its size; the selected filter only when
     * no filters were added, as the tiles carry their own. GL thread.
     */
    public synchronized FrameBufferWrapper processTexture(FrameBufferWrapper input) {
        FrameBufferWrapper frame = input;
        if (this.beautyFilter.smoothLevel > 0.0F) {
            frame = this.apply(this.beautyFilter, frame);
        }
        frame = this.apply(this.maskFilter, frame);
        if (this.filters.isEmpty()) {
            frame = this.apply(this.filter, frame);
        }
        if (this.blurEnabled && !this.blurDisabled) {
            frame = this.apply(this.filterRenderer, frame);
        }
        for (QueuedFilter filter : this.filters) {
            frame = this.apply(filter, frame);
        }
        return frame;
    }

    public FrameBufferWrapper apply(QueuedFilter filter, FrameBufferWrapper input) {
        if (filter == null || filter.isBypass()) {
            return input;
        }
        filter.onOutputSizeChanged(input.frameWidth, input.frameHeight);
        filter.setInputTexture(input.textureId);
        GLES20.glViewport(0, 0, input.frameWidth, input.frameHeight);
        filter.bindFramebuffer();
        return filter.getFrameBuffer();
    }

    /**
     * Waits until the GPU has drawn what processTexture queued.
     */
    public void finish() {
        GLES20.glFinish();
    }

    /**
     * A new context holds none of the old GL objects: every filter forgets its ids.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (this) {
            this.beautyFilter.reset();
            this.filterRenderer.reset();
            this.screen.reset();
            if (this.maskFilter != null) {
                this.maskFilter.reset();
            }
            if (this.filter != null) {
                this.filter.reset();
            }
            for (QueuedFilter filter : this.filters) {
                filter.reset();
            }
            synchronized (this.retiredFilters) {
                this.retiredFilters.clear();
            }
            this.lastFrame = null;
        }
        this.callback.onGlContextCreated();
        this.surface = new RenderSurface();
        this.surfaceVersion++;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (this.surface != null) {
            this.callback.onSurfaceTextureReady(this.surface.surfaceTexture, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this.retiredFilters) {
            for (QueuedFilter filter : this.retiredFilters) {
                filter.destroy();
            }
            this.retiredFilters.clear();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        RenderSurface surface = this.surface;
        if (surface == null || this.frameWidth == 0 || this.frameHeight == 0) {
            return;
        }
        surface.surfaceTexture.updateTexImage();
        surface.surfaceTexture.getTransformMatrix(surface.transform);
        FrameBufferWrapper frame;
        synchronized (this) {
            surface.setFlipMode(this.flipMode);
            surface.onOutputSizeChanged(this.frameWidth, this.frameHeight);
            GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
            surface.bindFramebuffer();
            frame = this.processTexture(surface.getFrameBuffer());
            this.lastFrame = frame;
        }
        this.drawToScreen(frame);
    }

    /**
     * Each cell of tileGrid shows the frame, cut to a square when square is set, and to the
     * middle cell's share when the grid is not square (as the capture does).
     */
    public void drawToScreen(FrameBufferWrapper frame) {
        int columns = this.tileGrid.columns;
        int rows = this.tileGrid.rows;
        float width = 1.0F;
        float height = 1.0F;
        if (this.square) {
            if (frame.frameWidth > frame.frameHeight) {
                width = (float) frame.frameHeight / frame.frameWidth;
            } else {
                height = (float) frame.frameWidth / frame.frameHeight;
            }
        }
        if (columns != rows) {
            width /= columns;
            height /= rows;
        }
        float left = (1.0F - width) / 2.0F;
        float bottom = (1.0F - height) / 2.0F;
        this.screen.textureBufferOverride.put(new float[]{left, bottom, left + width, bottom, left, bottom + height, left + width, bottom + height}).position(0);
        this.screen.setInputTexture(frame.textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                GLES20.glViewport(this.viewWidth * j / columns, this.viewHeight * (rows - 1 - i) / rows, this.viewWidth / columns, this.viewHeight / rows);
                this.screen.draw();
            }
        }
    }
}
