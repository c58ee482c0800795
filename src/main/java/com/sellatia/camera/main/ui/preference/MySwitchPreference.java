/*
 * Switch preference row that, on each bind, sets a minimum height and restyles its child views:
 * the switch widget gets a narrow track, thumb padding and a text style, and other text views get
 * the settings title font size plus an optional color. styleChildViews recurses depth-first
 * through nested groups. useCustomTextColor and textColor must be set before the row is bound to
 * take effect.
 */
package com.sellatia.camera.main.ui.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import app.view.animation.DisplayUtil;

public class MySwitchPreference extends SwitchPreference {
	public boolean useCustomTextColor = false;
	public int textColor;

	public MySwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public final void styleChildViews(ViewGroup parent) {
		final Resources resources = getContext().getResources();

		for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
			final View child = parent.getChildAt(i);

			// Switch is itself a TextView subclass, so it must be tested first or it would get the
			// title styling instead; the break skips any siblings after the switch in this group.
			if (child instanceof Switch) {
				final Switch switchWidget = (Switch) child;

				switchWidget.setSwitchMinWidth(DisplayUtil.dpToPx(20));
				switchWidget.setThumbTextPadding(DisplayUtil.dpToPx(5));
				switchWidget.setSwitchTextAppearance(getContext(),
						R.style.SwitchTextAppearance);

				break;
			} else if (child instanceof TextView) {
				TextView textView = (TextView) child;

				// Size in raw pixels
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.setting_title_font_size));

				if (useCustomTextColor)
					textView.setTextColor(textColor);
			} else if (child instanceof ViewGroup) {
				styleChildViews((ViewGroup) child);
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

			styleChildViews((ViewGroup) view);
		}
	}
}
