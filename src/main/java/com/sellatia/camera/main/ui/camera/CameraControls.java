/*
 * A FrameLayout that can be inflated from XML through its two-argument constructor; its layout
 * pass just defers to the standard frame layout.
 */
package com.sellatia.camera.main.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraControls extends FrameLayout {

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
