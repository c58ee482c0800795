/*
 * Forces the image view to be square by reusing its measured width as its height after the normal
 * measure pass.
 */
package com.sellatia.camera.photoeditor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
