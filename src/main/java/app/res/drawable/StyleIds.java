package app.res.drawable;

import colory.halloween.selfie.live.camera.R;

/**
 * The styleables the custom views read, as declared in res/values/attrs.xml.
 */
public final class StyleIds {
    /** Index 0: tabTitle (string). */
    public static final int[] TabButton = R.styleable.TabButton;
    /** Index 0: aspectRatio (float). */
    public static final int[] FixedAspectRatioFrameLayout = R.styleable.FixedAspectRatioFrameLayout;

    private StyleIds() {
    }
}
