/*
 * Splits the input image into a grid of columns by rows tiles, runs each tile through its own
 * filter, and draws the results back into the group's framebuffer at each tile's place. buildTiles
 * must run first: it sets the grid, builds a source texture-coordinate rectangle and a destination
 * clip-space rectangle for each tile, and appends one filter per tile. bindFramebuffer then copies
 * each tile into a shared scratch framebuffer using the group's own pass-through program, lets the
 * tile's filter render it, and composites the result. replaceFilter swaps a tile filter and defers
 * destroying the old one to the next bindFramebuffer.
 */
package app.filter.model;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class TileFilterGroup extends FilterGroup {
    public int columns;
    /**
     * One buffer per tile, indexed columns * row + column, matching the tile's filter in filters.
     */
    public ArrayList<FloatBuffer> tileTextureBuffers;
    /**
     * Scratch target sized frameWidth / columns by frameHeight / rows, reused by every tile in
     * turn.
     */
    public FrameBufferWrapper tileFrameBuffer;
    public float[] tileCoords;
    /**
     * Guarded by its own lock. Filters replaced from any thread wait here until bindFramebuffer
     * destroys them.
     */
    public ArrayList<QueuedFilter> removedFilters;
    public int rows;
    public ArrayList<FloatBuffer> tileVertexBuffers;

    public TileFilterGroup() {
        super(null);
        this.tileCoords = new float[8];
        this.removedFilters = new ArrayList<>();
        this.tileFrameBuffer = new FrameBufferWrapper();
        this.tileTextureBuffers = new ArrayList<>();
        this.tileVertexBuffers = new ArrayList<>();
    }

    public synchronized void bindFramebuffer() {
        synchronized(this.removedFilters){
            if (!this.removedFilters.isEmpty()) {
                Iterator<QueuedFilter> iterator = this.removedFilters.iterator();

                while(iterator.hasNext()) {
                    QueuedFilter removed = iterator.next();
                    if (removed != null) {
                        // Destroyed inside the draw call, the same place where the rest of the GL
                        // work runs.
                        removed.destroy();
                    }
                }

                this.removedFilters.clear();
            }
        }

        // Compiles the group's own program, the pass-through pair from the default QueuedFilter
        // constructor, which is used for copying tiles in and out.
        if (!this.initialized) {
            this.initProgram();
            GlUtil.checkGlError("onInit - " + this.getClass().getSimpleName());
        }

        for (QueuedFilter filter: this.cachedFilters) {
            filter.setTexture(this.inputTexture, 0);
        }

        // Integer division: 1080 by 1920 split 3 by 2 gives 360 by 960 tiles. A columns or rows
        // value of 0, as before buildTiles, throws ArithmeticException.
        this.tileFrameBuffer.createFramebuffer(this.frameWidth / this.columns, this.frameHeight / this.rows);

        for(int i = 0; i < this.rows; ++i) {
            for(int j = 0; j < this.columns; ++j) {
                int index = this.columns * i + j;
                GlFilterBase tileFilter = this.filters.get(index);
                // Copy this tile's part of the input into the tile framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.tileFrameBuffer.frameBufferId);
                GLES20.glViewport(0, 0, this.tileFrameBuffer.frameWidth, this.tileFrameBuffer.frameHeight);
                GLES20.glUseProgram(this.program);
                GlUtil.checkGlError("glUseProgram");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture);
                GLES20.glUniform1i(this.textureLoc, 0);
                // Full-quad positions combined with the tile's texture rectangle stretch that part
                // of the input over the whole scratch framebuffer.
                GLES20.glVertexAttribPointer(this.positionLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.vertexBufferOverride);
                GLES20.glEnableVertexAttribArray(this.positionLoc);
                GLES20.glVertexAttribPointer(this.texCoordLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.tileTextureBuffers.get(index));
                GLES20.glEnableVertexAttribArray(this.texCoordLoc);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
                GlUtil.checkGlError("glDrawArrays");
                int tileTexture = this.tileFrameBuffer.textureId;
                if (tileFilter != null) {
                    // Each tile filter keeps its own framebuffer at tile size. After the first
                    // frame, this call reallocates nothing unless the size has changed.
                    tileFilter.onOutputSizeChanged(this.tileFrameBuffer.frameWidth, this.tileFrameBuffer.frameHeight);
                    tileFilter.setInputTexture(this.tileFrameBuffer.textureId);
                    // This uses the tile filter's program, so the group's program is made current
                    // again below.
                    tileFilter.bindFramebuffer();
                    tileTexture = tileFilter.getTextureId();
                }

                // Draw the filtered tile back at its place in the output.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.getFramebufferId());
                GlUtil.checkGlError("bindOutputFrameBuffer(" + this.columns + "x" + this.rows + "), index=" + index);
                GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                GLES20.glUseProgram(this.program);
                GlUtil.checkGlError("glUseProgram(" + this.columns + "x" + this.rows + "), index=" + index);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tileTexture);
                GLES20.glUniform1i(this.textureLoc, 0);
                // The tile rectangle as positions, with full texture coordinates, shrinks the
                // filtered tile back into its cell of the full-frame viewport.
                GLES20.glVertexAttribPointer(this.positionLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.tileVertexBuffers.get(index));
                GLES20.glEnableVertexAttribArray(this.positionLoc);
                GLES20.glVertexAttribPointer(this.texCoordLoc, this.coordsPerVertex, GLES20.GL_FLOAT, false, 0, this.textureBufferOverride);
                GLES20.glEnableVertexAttribArray(this.texCoordLoc);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
                GlUtil.checkGlError("glDrawArrays");
            }
        }

    }

    public void buildTiles(int columns, int rows, ArrayList<QueuedFilter> tileFilters) {
        this.columns = columns;
        this.rows = rows;
        this.tileTextureBuffers.clear();
        this.tileVertexBuffers.clear();

        for(int i = 0; i < rows; ++i) {
            for(int j = 0; j < this.columns; ++j) {
                // tileFilters must hold at least columns * rows entries in row-major order. A null
                // entry becomes a pass-through QueuedFilter.
                QueuedFilter tileFilter = tileFilters.get(this.columns * i + j);
                if (tileFilter == null) {
                    tileFilter = new QueuedFilter();
                }

                // Height is negative in this RectF because top > bottom. For example, with a 2 by
                // 2 grid at row 0, column 0, the offset is (0, 0.5), giving x 0..0.5 and y 0.5..1.
                // Row 0 always takes the highest y band.
                RectF tileRect = new RectF(0.0F, 1.0F / (float)rows, 1.0F / (float)columns, 0.0F);
                tileRect.offsetTo(0.0F, 1.0F / (float)rows);
                tileRect.offset(tileRect.width() * (float)j, -(tileRect.height() * (float)(rows - i - 1)));
                // Corners in the strip order of VERTICES; bottom holds the smaller y here.
                this.tileCoords[0] = tileRect.left;
                this.tileCoords[1] = tileRect.bottom;
                this.tileCoords[2] = tileRect.right;
                this.tileCoords[3] = tileRect.bottom;
                this.tileCoords[4] = tileRect.left;
                this.tileCoords[5] = tileRect.top;
                this.tileCoords[6] = tileRect.right;
                this.tileCoords[7] = tileRect.top;

                this.tileTextureBuffers.add(GlUtil.createFloatBuffer(this.tileCoords));

                // Map the tile rectangle from texture space [0, 1] to clip space [-1, 1].
                for(int k = 0; k < this.tileCoords.length; ++k) {
                    // For example, texture x 0..0.5 becomes clip x -1..0.
                    this.tileCoords[k] = this.tileCoords[k] * 2.0F - 1.0F;
                }

                this.tileVertexBuffers.add(GlUtil.createFloatBuffer(this.tileCoords));
                // Appends to filters. bindFramebuffer reads tiles from index 0, so filters should
                // start empty.
                this.addFilter(tileFilter);
            }
        }

    }

    /**
     * Releases the scratch framebuffer and clears the buffers; super.destroy then destroys every
     * tile filter and the group's own GL objects.
     */
    public void destroy() {
        this.tileFrameBuffer.release();
        this.tileTextureBuffers.clear();
        this.tileVertexBuffers.clear();
        super.destroy();
    }

    public void onOutputSizeChanged(int width, int height) {
        // Only the group's own framebuffer is sized here; tile filters are sized per tile inside
        // bindFramebuffer.
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameBuffer.createFramebuffer(width, height);
    }

    public synchronized void replaceFilter(int index, QueuedFilter filter) {
        // Out-of-range indexes are ignored, and null becomes a pass-through QueuedFilter.
        if (index >= 0 && index < this.filters.size()) {
            if (filter == null) {
                filter = new QueuedFilter();
            }

            QueuedFilter oldFilter = this.filters.get(index);
            // The old filter is destroyed on the GL thread in bindFramebuffer().
            synchronized (this.removedFilters) {
                this.removedFilters.add(oldFilter);
            }

            if (this.cachedFilters.contains(oldFilter)) {
                this.cachedFilters.remove(oldFilter);
            }

            this.filters.set(index, filter);
            if (filter.getPassCount() != 0) {
                this.cachedFilters.add(filter);
            }
        }

    }

    public void reset() {
        super.reset();
        this.tileFrameBuffer.reset();
        synchronized (this.removedFilters) {
            this.removedFilters.clear();
        }
    }

    /**
     * Left empty so that lastFilter stays null and getFrameBuffer returns the group's own
     * framebuffer, where the tiles are composited.
     */
    public void setLastFilter(QueuedFilter filter) {
    }
}
