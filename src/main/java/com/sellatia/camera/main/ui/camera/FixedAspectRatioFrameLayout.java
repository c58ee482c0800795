/*
 * FrameLayout that derives one dimension from the other using aspectRatio as width/height. The
 * ratio is read from the first styled attribute, with a default of 0.75.
 */
package com.sellatia.camera.main.ui.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.res.drawable.StyleIds;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    public float aspectRatio = 0.75f;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.FixedAspectRatioFrameLayout);
        aspectRatio = a.getFloat(0, aspectRatio);
        a.recycle();
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean deriveWidth;
        // If height is exact and width is not exact or is zero, width = height*ratio (1600*0.75 =
        // 1200). Otherwise, if width is exact, height = width/ratio (1080/0.75 = 1440), even when
        // height was also exact. With neither exact, normal measuring applies.
        if (heightMode == MeasureSpec.EXACTLY) {
            deriveWidth = widthMode != MeasureSpec.EXACTLY || widthSize == 0;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            deriveWidth = false;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (deriveWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightSize*aspectRatio), MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthSize/aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
