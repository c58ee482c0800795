/*
 * Preference row that, on each bind, gives the row a minimum height from a dimension resource and
 * resizes its title text. onBindView lets the framework build the row first, then
 * applyTitleFontSize walks the view tree depth-first, resizing each TextView whose id is the
 * platform title id and descending into nested groups.
 */
package com.sellatia.camera.main.ui.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

public class MyPreference extends Preference {
	public MyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public final void applyTitleFontSize(ViewGroup parent) {
		final Resources resources = getContext().getResources();

		for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
			final View child = parent.getChildAt(i);

			// getDimension already returns scaled pixels, so the size is set in px units; passing
			// SP or DP would scale the value a second time.
			if (child instanceof TextView && child.getId() == android.R.id.title) {
				TextView textView = (TextView) child;

				// Size in raw pixels
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.setting_title_font_size));
			} else if (child instanceof ViewGroup) {
				applyTitleFontSize((ViewGroup) child);
			}
		}

	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		if (view instanceof ViewGroup) {
			int minimumHeightDimensionId = R.dimen.setting_min_height;

			view.setMinimumHeight(getContext().getResources()
					.getDimensionPixelSize(minimumHeightDimensionId));

			applyTitleFontSize((ViewGroup) view);
		}
	}
}
