package app.camera.core.filter.model;

import app.filter.model.BlendFilterGroup;
import app.filter.model.ExcludeCircleBlurFilter;

/**
 * The selective blur of the preview: everything blurred except a circle around the focus point.
 */
public class FilterRenderer extends BlendFilterGroup {
    /**
     * The circle kept sharp: its radius and centre (texture coordinates, y up).
     */
    public final ExcludeCircleBlurFilter blurFilter = this.excludeCircle;
}
