/*
 * Tab header built from an inflated tap_button layout holding a title and an underbar. Both
 * constructors end in initView, which adds the inflated layout as a full-size child and keeps
 * references to the two views; setSelected then colors them violet when selected, and gray with a
 * transparent underbar otherwise.
 */
package com.sellatia.camera.main.ui.submenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import app.res.drawable.StyleIds;

public class TabButton extends LinearLayout {

	public TextView titleView;	
	public View underbarView;
	
	public final void initView(Context context, String title) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout tabView = (LinearLayout)inflater.inflate(R.layout.tap_button, this, false);
		if (tabView == null) return;
		
		underbarView = tabView.findViewById(R.id.tab_underbar);
		titleView = (TextView)tabView.findViewById(R.id.tab_title);
		if (titleView != null)
			titleView.setText(title);
		
		this.addView(tabView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public TabButton(Context context, int titleRes) {
		super(context);
		initView(context, context.getResources().getString(titleRes));
	}

	/**
	 * The title is read from index 0 of the StyleIds.TabButton attribute set; without attrs it
	 * stays an empty string.
	 */
	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = null;
		String title = "";
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, StyleIds.TabButton);
            if (a != null) {
            	title = a.getString(0);
            }
		}
		
		initView(context, title);
	}
	
	/**
	 * Returns an empty string when the layout has no title view.
	 */
	public String getTitle() { return titleView != null ? titleView.getText().toString() : ""; }

	@Override
	public void setMinimumWidth(int minWidth) {
		super.setMinimumWidth(minWidth);
		if (titleView != null)
			titleView.setMinimumWidth(minWidth);
	}

	@Override
	public void setSelected(boolean selected) {
		// Each title or underbar update is skipped when that view is absent from the layout.
		super.setSelected(selected);

		int violetColor = getResources().getColor(R.color.j_violet);
		int grayColor = getResources().getColor(R.color.j_gray);
		if (selected) {
			if (titleView != null)
				titleView.setTextColor(violetColor);
			if (underbarView != null)
				underbarView.setBackgroundColor(violetColor);
		} else {
			if (titleView != null)
				titleView.setTextColor(grayColor);
			if (underbarView != null)
				underbarView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
