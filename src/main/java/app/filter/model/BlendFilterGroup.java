package app.filter.model;

import android.graphics.PointF;

import java.util.List;

public class BlendFilterGroup extends FilterGroup {
    public TimeStampStore contrastFilter;
    public ExcludeCircleBlurFilter toneFilter;

    public BlendFilterGroup() {
        super((List<QueuedFilter>) null);
        // Order matters: contrastFilter feeds toneFilter, whose framebuffer becomes the group's
        // output.
        this.addFilter(this.contrastFilter = new TimeStampStore(1.0F));
        this.addFilter(this.toneFilter = new ExcludeCircleBlurFilter());
        this.contrastFilter.setValue(1.0F);
        this.toneFilter.excludeRadius = 0.46875F;

        PointF center = new PointF(0.5F, 0.5F);
        this.toneFilter.excludeCenter = center;
    }
}
