/*
 * Chains a GaussianBlurFilter into an ExcludeCircleBlurFilter, and the second filter's framebuffer
 * holds the group output.
 */
package app.filter.model;

import android.graphics.PointF;

public class BlendFilterGroup extends FilterGroup {
    public GaussianBlurFilter gaussianBlur;
    public ExcludeCircleBlurFilter excludeCircle;

    public BlendFilterGroup() {
        super(null);
        // Order matters: gaussianBlur feeds excludeCircle, whose framebuffer becomes the group's
        // output.
        this.addFilter(this.gaussianBlur = new GaussianBlurFilter(1.0F));
        this.addFilter(this.excludeCircle = new ExcludeCircleBlurFilter());
        // setValue is applied after construction with the same 1.0 that was passed to the
        // constructor.
        this.gaussianBlur.setValue(1.0F);
        this.excludeCircle.excludeRadius = 0.46875F;

        this.excludeCircle.excludeCenter = new PointF(0.5F, 0.5F);
    }
}
