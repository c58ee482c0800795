/*
 * Runs a list of filters as one filter. bindFramebuffer hands the group's input texture to the
 * first child and draws each child into its own framebuffer, then passes that texture to the next
 * child. The output therefore ends up in the last child's framebuffer, which getFrameBuffer
 * returns. Filters with a nonzero pass count are also kept in cachedFilters and receive the group
 * input directly before each run. Size, intensity, bypass, reset and destroy calls are forwarded
 * to every child.
 */
package app.filter.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterGroup extends QueuedFilter {
    /**
     * Subset of filters whose getPassCount() is nonzero, in insertion order. Each of them is given
     * the group input on every bindFramebuffer.
     */
    public List<QueuedFilter> cachedFilters;
    /**
     * Output filter of the chain. While it is null, the group falls back to its own framebuffer.
     */
    public QueuedFilter lastFilter;
    public List<QueuedFilter> filters;

    /**
     * A null list becomes a new empty one; a given list is kept, not copied, and its last entry
     * becomes lastFilter. Its filters with a nonzero pass count get the group input, as in
     * addFilter.
     */
    public FilterGroup(List<QueuedFilter> filters) {
        this.filters = filters;
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        } else if (!this.filters.isEmpty()) {
            this.setLastFilter(this.filters.get(this.filters.size() - 1));
        }

        this.cachedFilters = new ArrayList<>();
        for (QueuedFilter filter : this.filters) {
            if (filter.getPassCount() != 0) {
                this.cachedFilters.add(filter);
            }
        }
    }

    /**
     * Null is ignored. Each added filter becomes the output filter, and returning this allows
     * chained calls.
     */
    public synchronized FilterGroup addFilter(QueuedFilter filter) {
        if (filter != null) {
            this.filters.add(filter);
            this.setLastFilter(filter);
            if (filter.getPassCount() != 0) {
                this.cachedFilters.add(filter);
            }
        }

        return this;
    }

    public synchronized void bindFramebuffer() {
        System.currentTimeMillis();
        Iterator<QueuedFilter> iterator = this.cachedFilters.iterator();

        while(iterator.hasNext()) {
            iterator.next().setTexture(this.inputTexture, 0);
        }

        if (this.filters != null) {
            int size = this.filters.size();
            int texture = this.inputTexture;

            // Each filter renders the previous filter's output texture.
            for(int i = 0; i < size; ++i) {
                GlFilterBase filter = this.filters.get(i);
                filter.setInputTexture(texture);
                filter.bindFramebuffer();
                // With an empty list the loop does nothing, and the group's own framebuffer keeps
                // its previous contents.
                texture = filter.getTextureId();
            }
        }

    }

    public void destroy() {
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            GlFilterBase filter = iterator.next();
            filter.destroy();
        }

        // Children are destroyed first, then the list is emptied so that a later addFilter starts
        // a fresh chain.
        this.filters.clear();
        this.lastFilter = null;
        super.destroy();
    }

    public FrameBufferWrapper getFrameBuffer() {
        // Routes getTextureId and getFramebufferId of GlFilterBase to the last child, so the next
        // stage reads the chain's output.
        return this.lastFilter != null ? this.lastFilter.getFrameBuffer() : super.getFrameBuffer();
    }

    /**
     * Returns true as soon as any child is bypassed. When no child is bypassed, or there are no
     * children, the group's own flag decides.
     */
    public boolean isBypass() {
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        QueuedFilter filter;
        do {
            if (!iterator.hasNext()) {
                return super.isBypass();
            }

            filter = iterator.next();
        } while(!filter.isBypass());

        return true;
    }

    public void onOutputSizeChanged(int width, int height) {
        // The group allocates its own framebuffer only when it has no output filter. Every child
        // is then sized to the same width and height.
        if (this.lastFilter == null) {
            this.frameWidth = width;
            this.frameHeight = height;
            this.frameBuffer.createFramebuffer(width, height);
        }

        this.frameWidth = width;
        this.frameHeight = height;
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            QueuedFilter filter = iterator.next();
            filter.onOutputSizeChanged(width, height);
        }

    }

    public void reset() {
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            QueuedFilter filter = iterator.next();
            filter.reset();
        }

        super.reset();
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            QueuedFilter filter = iterator.next();
            filter.setIntensity(intensity);
        }

    }

    /**
     * Overridable hook; TileFilterGroup overrides it to do nothing so that its output stays in its
     * own framebuffer.
     */
    public void setLastFilter(QueuedFilter filter) {
        this.lastFilter = filter;
    }

    public QueuedFilter setBypass(boolean bypass) {
        Iterator<QueuedFilter> iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            QueuedFilter filter = iterator.next();
            filter.setBypass(bypass);
        }

        super.setBypass(bypass);
        return this;
    }
}
