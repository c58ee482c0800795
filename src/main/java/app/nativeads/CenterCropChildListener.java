/*
 * Sets every ImageView added as a direct child of the watched ViewGroup to scale with CENTER_CROP.
 * Removals leave children untouched, and the constructor keeps nothing from its fragment.
 */
package app.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CenterCropChildListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            try {
                ImageView imageView = (ImageView) child;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // requestLayout lets the new scale type apply in the next layout pass, since the
                // child may already have been measured.
                imageView.requestLayout();
            } catch (IllegalStateException e) {}
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    public CenterCropChildListener(NativeAdFragment fragment){

    }
}
