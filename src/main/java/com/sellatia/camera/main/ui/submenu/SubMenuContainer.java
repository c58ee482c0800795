/*
 * Horizontally scrolling strip of ImageMenuView cells built from a FilterItem array, where null
 * entries become separators. A tap on a cell routes through menuClickListener to selectMenuView,
 * which records the selected item, notifies subMenuChangeListener and marks one cell selected.
 * Favorite changes from cells can be routed through onFavoriteChange, which on a long-press
 * favorite briefly shows a scroll-to-start button before forwarding to the outer listener. The
 * first favoriteCount children are treated as favorites followed by one separator.
 */
package com.sellatia.camera.main.ui.submenu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import colory.halloween.selfie.live.camera.R;

import app.filter.menu.FilterItem;
import app.filter.menu.SubMenuChangeListener;

import java.util.ArrayList;

/**
 * Layout View for camera menu
 * 
 */
public class SubMenuContainer extends HorizontalScrollView implements ImageMenuView.OnFavoriteChangeListener {
	/**
	 * Posted with a 3000 ms delay and removed before each repost, so every new show or button
	 * click restarts the hide timer.
	 */
	public Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			leftScrollButton.clearAnimation();
			leftScrollButton.startAnimation(fadeOutAnim);
			leftScrollButton.setVisibility(View.GONE);
		}
	};
	public LinearLayout container;
	public int favoriteCount = 0;
	public ImageMenuView.OnFavoriteChangeListener favoriteChangeListener;
	public Animation fadeInAnim;
	public Animation fadeOutAnim;
	public Animation slideLeftAnim;
	public FilterItem[] items;
	public View leftScrollButton;
	public ImageMenuView.OnMenuClickListener menuClickListener = new ImageMenuView.OnMenuClickListener() {
		@Override
		public void onMenuClick(ImageMenuView sender, FilterItem item) {
			selectMenuView(sender, true);
		}
	};
	public Handler handler = new Handler();
	public int menuLayoutRes = R.layout.image_menu_view;
	public int separatorLayoutRes = R.layout.menu_seperator_view;
	public boolean selectionStyleAlpha = false;
	public SubMenuChangeListener subMenuChangeListener;
	public ImageMenuView separatorView;
	public FilterItem selectedItem;
	/**
	 * An "add more" cell at the end of the strip; no strip has one, so it stays null.
	 */
	public ImageMenuView moreItem;

	public SubMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Layout
		container = new LinearLayout(context);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		separatorView = (ImageMenuView) LayoutInflater.from(getContext()).inflate(R.layout.menu_seperator_view, container, false);
	}

	@Override
	public boolean onFavoriteChange(ImageMenuView sender, boolean favorite, boolean isLongpress) {
		if (favorite && isLongpress) {
			if (leftScrollButton == null) {
				leftScrollButton = getRootView().findViewById(R.id.btn_filter_left_scroll);
				leftScrollButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setScrollX(0);
						handler.removeCallbacks(hideRunnable);
						handler.postDelayed(hideRunnable, 3000);
					}
				});

				fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
				fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
				slideLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_end);
			}

			leftScrollButton.setVisibility(VISIBLE);
			fadeInAnim.reset();
			fadeOutAnim.reset();
			leftScrollButton.clearAnimation();
			leftScrollButton.startAnimation(fadeInAnim);
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 3000);

			sender.clearAnimation();
			sender.startAnimation(slideLeftAnim);
		}

		// Forward to the outer listener
		if (favoriteChangeListener != null)
			favoriteChangeListener.onFavoriteChange(sender, favorite, isLongpress);

		return true;
	}

	/**
	 * Leaves the scroll alone if the view lies strictly inside the visible rect, else centers it:
	 * a view spanning 500 to 600 in a 200-pixel-wide strip gives center 550 and scrollX 450.
	 */
	public void scrollToView(View view) {
		if (view == null)
			return;

		Rect vRect = new Rect();
		getDrawingRect(vRect);

		float left = view.getX();
		float right = left + view.getWidth();

		boolean inWindow = vRect.left < left && vRect.right > right;
		if (inWindow)
			return;

		int center = (view.getLeft() + view.getRight()) / 2;
		setScrollX(center - getWidth() / 2);
	}

	/**
	 * Matches by kind and returns the first match. When favorites are excluded, the scan starts
	 * after them and their separator: with favoriteCount 3, indices 0 to 2 and the separator at 3
	 * are skipped and the search starts at 4. Every child is cast to ImageMenuView, so separator
	 * layouts must inflate that type.
	 */
	public final ImageMenuView findMenuView(FilterItem item, boolean includeFavoriteMatch) {
		LinearLayout container = this.container;
		int startIndex = 0;

		// Skip the favorites and the separator after them
		if (includeFavoriteMatch == false && favoriteCount > 0)
			startIndex = favoriteCount + 1;

		for (int i = startIndex, n = container.getChildCount(); i < n; i++) {
			ImageMenuView menuView = (ImageMenuView) container.getChildAt(i);
			if (menuView == null)
				continue;
			if (menuView.getItem() == null)
				continue;
			if (menuView.getItem().kind == item.kind)
				return menuView;
		}

		return null;
	}

	public final ImageMenuView createMenuView() {
		return (ImageMenuView) LayoutInflater.from(getContext()).inflate(menuLayoutRes, container, false);
	}

	/**
	 * selectedItem and the listener call come before the kind check, so an item of kind -1 is
	 * reported as chosen but leaves the current highlight untouched. Otherwise every other cell is
	 * cleared and this one selected, and a capture overlay inside it, if present, is marked
	 * selected too.
	 */
	public ImageMenuView selectMenuView(ImageMenuView menuView, boolean userAction) {
		if (menuView == null)
			return null;

		FilterItem item = menuView.getItem();
		LinearLayout container = this.container;
		this.selectedItem = item;

		// Nothing to select without a container
		if (container == null)
			return menuView;

		// Notify listener
		if (subMenuChangeListener != null)
			subMenuChangeListener.onSubMenuChanged(menuView, item, userAction);

		// Items with kind -1 are not selected
		if (item != null && item.kind == -1)
			return menuView;

		for (int i = 0, n = container.getChildCount(); i < n; i++) {
			ImageMenuView v = (ImageMenuView) container.getChildAt(i);
			if (v != null && v.equals(menuView) == false) {
				v.setSelected(false);
			}
		}

		menuView.setSelected(true);

		View captureOverlay = menuView.findViewById(R.id.overlay_capture);
		if (captureOverlay == null)
			return menuView;

		captureOverlay.setSelected(true);

		return menuView;
	}

	/** 필터 메뉴 아이템들이 들어있는 ViewGroup을 리턴 */
	public ViewGroup getContainerView() {
		return container;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public ArrayList<Integer> getFavorites() {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		if (container == null)
			return arr;

		for (int i = 0; i < container.getChildCount() && i < favoriteCount; i++) {
			ImageMenuView view = (ImageMenuView) container.getChildAt(i);
			FilterItem item = view.getItem();
			if (item != null)
				arr.add(item.kind);
		}

		return arr;
	}

	public FilterItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Loops over a copy because kinds is edited inside the loop. Each kind is searched from the
	 * last cell backward, so only the last matching cell gets the new badge; the return counts
	 * kinds found, so a duplicated kind counts twice. Kinds with no cell are removed from the
	 * caller's list, one occurrence per miss.
	 */
	public int markNewItems(ArrayList<Integer> kinds) {
		int count = 0;
		ArrayList<Integer> kindsClone = new ArrayList<Integer>(kinds);
		for (Integer kind : kindsClone) {
			int kindValue = kind;
			boolean foundItem = false;
			int nViews = container.getChildCount();
			for (int i = nViews - 1; i >= 0; i--) {
				ImageMenuView view = (ImageMenuView) container.getChildAt(i);
				FilterItem item = view.getItem();
				if (item == null)
					continue;
				if (item.kind == kindValue) {
					view.setNewItemVisible(true);
					count++;
					foundItem = true;
					break;
				}
			}

			// Kinds without a menu view are dropped from the list
			if (foundItem == false)
				kinds.remove(Integer.valueOf(kindValue));
		}

		return count;
	}

	/**
	 * Indexes the array last passed to setItems; a null entry there is a separator and gives null,
	 * and an index out of range throws.
	 */
	public ImageMenuView selectByIndex(int which) {
		return selectItem(items[which]);
	}

	public ImageMenuView selectItem(FilterItem item) {
		return selectItemFiltered(item, false);
	}

	public ImageMenuView selectItemFiltered(FilterItem item, boolean includeFavorite) {
		if (item == null)
			return null;

		ImageMenuView view = findMenuView(item, includeFavorite);
		return selectMenuView(view, false);
	}

	/**
	 * Each current cell gets this container as its favorite listener, which also turns on its long
	 * press, or null, which turns it off. Only cells already added are updated, so call this after
	 * setItems.
	 */
	public void setFavoriteChangeListener(ImageMenuView.OnFavoriteChangeListener listener) {
		favoriteChangeListener = listener;

		for (int i = 0; i < container.getChildCount(); i++) {
			ImageMenuView menu = (ImageMenuView) container.getChildAt(i);
			menu.setOnFavoriteChangeListener(favoriteChangeListener != null ? this : null);
		}
	}

	public void setImageMenuLayout(int layoutRes) {
		menuLayoutRes = layoutRes;
	}

	/**
	 * A null array leaves the strip as it is. New cells get the item, the alpha selection style if
	 * enabled and the shared click listener, but no favorite listener.
	 */
	public void setItems(FilterItem[] items) {
		LinearLayout container = this.container;
		if (container == null)
			return;
		if (items == null)
			return;

		container.removeAllViews();
		favoriteCount = 0;
		for (FilterItem item : items) {
			if (item == null) {
				// 구분선 생성
				container.addView((ImageMenuView) LayoutInflater.from(getContext()).inflate(separatorLayoutRes, container, false));
			} else {
				ImageMenuView view = createMenuView();
				if (selectionStyleAlpha)
					view.setSelectionStyleAlpha(selectionStyleAlpha);

				view.setItem(item);
				view.setOnMenuClickedListener(menuClickListener);
				container.addView(view);
			}
		}

		this.items = items;
	}

	public void setOnSubMenuChangedListener(SubMenuChangeListener listener) {
		this.subMenuChangeListener = listener;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setSelectionStyleAlpha(boolean enabled) {
		this.selectionStyleAlpha = enabled;
	}

	/**
	 * Non-selectable cells ignore this call through their own setSelected.
	 */
	public void clearSelection() {
		View menu = null;
		for (int i = 0, n = container.getChildCount(); i < n; i++) {
			menu = container.getChildAt(i);
			if (menu.isSelected())
				menu.setSelected(false);
		}

	}
}
