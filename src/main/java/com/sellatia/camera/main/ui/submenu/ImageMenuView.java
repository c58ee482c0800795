/*
 * Menu cell showing a filter item's thumbnail, optional title and badge icons, with taps and long
 * presses read by a GestureDetector. A single tap calls menuClickListener with the FilterItem held
 * in the view tag, and a long press toggles favorite through animateFavorite. The favorite
 * listener can veto a change; when it accepts, the icons are shown or hidden and a scale-fade
 * animation plays. Long press is enabled only while a favorite listener is set.
 */
package com.sellatia.camera.main.ui.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import app.filter.menu.FilterItem;

/**
 * Custom layout for thumbnail + text image menu
 * 
 */
public class ImageMenuView extends FrameLayout {
	public static interface OnFavoriteChangeListener {
		public boolean onFavoriteChange(ImageMenuView sender, boolean isFavorite, boolean isLongpress);
	}

	public static interface OnMenuClickListener {
		public void onMenuClick(ImageMenuView sender, FilterItem item);
	}

	public Animation fadeInAnim;
	public Animation fadeOutAnim;

	public boolean favorite;
	public OnFavoriteChangeListener favoriteListener;
	public GestureDetector gestureDetector;

	public OnMenuClickListener menuClickListener;
	/**
	 * onDown returns true so the detector keeps receiving the rest of the gesture; scroll and
	 * fling are left unhandled.
	 */
	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			animateFavorite(!favorite, true);

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (menuClickListener == null)
				return false;
			menuClickListener.onMenuClick(ImageMenuView.this, getItem());
			return true;
		}
	};
	public boolean selectable = true;
	public boolean selectionStyleAlpha = false;

	public TextView menuTitle;
	public ImageView menuImage;
	public ImageView favoriteIcon;
	public ImageView filterLabelIcon;
	public ImageView newItemIcon;
	public View overlayAddView;

	public ImageMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Does nothing if the state is unchanged. The listener is asked first and a false return
	 * leaves the state as is; the animate flag is also passed to it as its long-press argument.
	 * Animations are loaded on first use and reset on later runs, and since setFavoriteVisibility
	 * has already updated favorite, true plays the fade-in and false the fade-out.
	 */
	public void animateFavorite(boolean favorite, boolean animate) {
		if (this.favorite == favorite)
			return;

		if (favoriteListener == null || favoriteListener.onFavoriteChange(this, favorite, animate)) {
			setFavoriteVisibility(favorite);

			if (animate) {
				// View Animation
				if (fadeInAnim == null || fadeOutAnim == null) {
					fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_scale_in);
					fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_scale_out);
				} else {
					fadeInAnim.reset();
					fadeOutAnim.reset();
				}

				View favoriteView = findViewById(R.id.menu_favorite);
				favoriteView.clearAnimation();
				favoriteView.startAnimation(this.favorite ? fadeInAnim : fadeOutAnim);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector == null)
			return super.dispatchTouchEvent(ev);

		super.dispatchTouchEvent(ev);
		// Children still get the event through super, but the detector's result decides whether
		// this view keeps the touch stream; since onDown returns true, a down is always claimed.
		return gestureDetector.onTouchEvent(ev);

	}

	public FilterItem getItem() {
		return (FilterItem) getTag();
	}

	@Override
	public void onFinishInflate() {
		// Children missing from a given layout stay null, which is why later methods check
		// menuImage, menuTitle, filterLabelIcon and newItemIcon before use.
		menuImage = (ImageView) findViewById(R.id.menu_image);
		menuTitle = (TextView) findViewById(R.id.menu_title);
		favoriteIcon = (ImageView) findViewById(R.id.menu_favorite);
		filterLabelIcon = (ImageView) findViewById(R.id.imv_filter_item_label);
		newItemIcon = (ImageView) findViewById(R.id.indi_new_item);
		overlayAddView = findViewById(R.id.overlay_add_item);

		super.onFinishInflate();
	}

	public void setFavorite(boolean favorite) {
		animateFavorite(favorite, false);
	}

	public void setFavoriteVisibility(boolean favorite) {
		this.favorite = favorite;

		if (favorite) {
			favoriteIcon.setVisibility(VISIBLE);
			if (filterLabelIcon == null) return;
			filterLabelIcon.setVisibility(VISIBLE);
		} else {
			favoriteIcon.setVisibility(GONE);
			if (filterLabelIcon == null) return;
			filterLabelIcon.setVisibility(GONE);
		}
	}

	public void setItem(int resId) {
		menuImage.setImageResource(resId);
	}

	/**
	 * The item goes into the view tag, where getItem reads it back. A thumbnail bitmap wins over
	 * item.resId, and -1 in resId or labelResId means none; a missing label leaves the title as it
	 * was rather than hiding it.
	 */
	public void setItem(FilterItem item) {
		setTag(item);

		if (menuImage != null) {
			Bitmap bitmap = item.getThumbnail(getContext());
			if (bitmap != null)
				menuImage.setImageBitmap(bitmap);
			else if (item.resId != -1)
				menuImage.setImageResource(item.resId);
		}

		// Show label
		if (menuTitle != null && item.labelResId != -1) {
			menuTitle.setText(item.labelResId);
			menuTitle.setVisibility(VISIBLE);
		}
	}

	public void setNewItemVisible(boolean visible) {
		if (newItemIcon != null)
			newItemIcon.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setOnFavoriteChangeListener(OnFavoriteChangeListener listener) {
		this.favoriteListener = listener;

		gestureDetector.setIsLongpressEnabled(favoriteListener != null);
	}

	public void setOnMenuClickedListener(OnMenuClickListener listener) {
		this.menuClickListener = listener;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public void setSelected(boolean selected) {
		// Non-selectable cells ignore every selection change, including clearing calls. With the
		// alpha style on, an unselected image dims to 0.6 and a selected one shows at 1.0.
		if (selectable == false)
			return;

		if (selectionStyleAlpha)
			menuImage.setAlpha(selected ? 1.0f : 0.6f);
		super.setSelected(selected);

	}

	public void setSelectionStyleAlpha(boolean setSelectionStyleAlpha) {
		this.selectionStyleAlpha = setSelectionStyleAlpha;
	}
}
