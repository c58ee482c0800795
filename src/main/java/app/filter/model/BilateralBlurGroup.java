/*
 * Builds a two-filter chain from one pair of shader sources, read once from raw resources. The
 * first filter gets blurWidth set to blurSize and blurHeight 0, and the second gets the reverse,
 * so the input passes through one and then the other. Both use a distanceNormalizationFactor of
 * 10.
 */
package app.filter.model;

import android.content.Context;

import colory.halloween.selfie.live.camera.R;

public class BilateralBlurGroup extends FilterGroup {
    public BilateralBlurFilter horizontalBlur;
    public BilateralBlurFilter verticalBlur;

    public BilateralBlurGroup(Context context, float blurSize) {
        super(null);
        String vertexSource = GlUtil.readRawShader(context, R.raw.bilateral_blur_vertex_shader);
        String fragmentSource = GlUtil.readRawShader(context, R.raw.bilateral_blur_fragment_shader);
        this.addFilter(this.horizontalBlur = new BilateralBlurFilter(vertexSource, fragmentSource));
        this.addFilter(this.verticalBlur = new BilateralBlurFilter(vertexSource, fragmentSource));
        this.horizontalBlur.blurWidth = blurSize;
        this.horizontalBlur.blurHeight = 0.0F;
        this.verticalBlur.blurWidth = 0.0F;
        this.verticalBlur.blurHeight = blurSize;
        this.horizontalBlur.distanceNormalizationFactor = 10.0F;
        this.verticalBlur.distanceNormalizationFactor = 10.0F;
    }
}
