/*
 * Drives the camera's filter submenu. It builds the item strip from the catalog, restores
 * favorites and new-item badges, and keeps the selected filter, its intensity bar and the
 * skin-smoothing bar in step with the PreviewController and stored settings. Selecting an item in
 * the SubMenuContainer calls onSubMenuChanged, which saves the choice, refreshes the preview
 * filter under the renderer's lock and loads that filter's stored intensity. Favorites are copies
 * of items placed at the front of the container, ahead of a separator view, and
 * subMenu.favoriteCount counts them. setPreferences compares stored favorites with the menu's,
 * rebuilds the menu if they differ and reselects the saved filter.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.camera.main.CameraSettings;
import com.sellatia.camera.camera.main.ComboPreferences;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

import app.ads.util.AdUtils;
import app.filter.catalog.FilterCatalog;
import app.filter.model.BeautyFilter;
import app.filter.model.PreviewController;
import app.filter.model.ShapeFilter;
import app.util.SeekBarStyler;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterController extends BaseMenuController implements SubMenuChangeListener {

    /**
     * Shared preview state: flipped blocks selectFilterById, and filterIndex, intensity and
     * renderer are rewritten on every filter change.
     */
    public PreviewController filterModel;

    public AlphaAnimation fadeOutAnimation;
    public AlphaAnimation fadeInAnimation;

    public FilterChangeListener filterChangeListener;
    public ComboPreferences preferences;

    /**
     * Ids whose items still show the new-item badge; null when none are stored or none matched the
     * menu.
     */
    public ArrayList<Integer> newFilterIds;

    public SubMenuContainer subMenu;
    public TextView filterValueText;
    public SeekBar filterSeekBar;
    public View filterSeekBarLayout;

    public TextView skinSmoothingValueText;
    public SeekBar skinSmoothingSeekBar;

    static {
        // touches the shape constants so their class is loaded with this one
        ShapeFilter.Shape none = ShapeFilter.Shape.NONE;
        ShapeFilter.Shape circle = ShapeFilter.Shape.CIRCLE;
        ShapeFilter.Shape rectangle = ShapeFilter.Shape.RECTANGLE;
    }

    /**
     * Returns false only for a null view. Selecting inserts a favorite copy of the item at the
     * front; deselecting removes that copy and clears the mark on the regular entry, dropping the
     * separator once no favorites remain.
     */
    public ImageMenuView.OnFavoriteChangeListener favoriteChangeListener = new ImageMenuView.OnFavoriteChangeListener() {
        @Override
        public boolean onFavoriteChange(ImageMenuView view, boolean selected, boolean user) {
            if (view == null) return false;

            FilterItem item = view.getItem();
            if (item == null) return true;

            if (selected) {
                int itemCount;
                if (user) {
                    // A user toggle is persisted, and the count AdUtils returns becomes the
                    // insertion index; a programmatic toggle uses the menu's own favorite count.
                    itemCount = AdUtils.addFavorite(activity, item.kind);
                } else {
                    itemCount = subMenu.getFavoriteCount();
                }
                // A reported count past the tracked favoriteCount (stored favorites the menu
                // doesn't show) is logged, and the view goes at the end of the favorites instead.
                if (itemCount > subMenu.favoriteCount) {
                    Log.e("SubMenuContainer", "addFavoriteItem(), index(" + itemCount + ") is wrong");
                    itemCount = subMenu.favoriteCount;
                }
                FrameLayout frame = subMenu.findMenuView(item, false);
                // The strip later scrolls by the width of the space added at the front, so the
                // items already visible stay where they were.
                int scrollPos = frame != null ? frame.getWidth() : 0;
                // the divider goes in front of the first favorite
                if (subMenu.favoriteCount == 0) {
                    // The separator goes in first at index 0. With no favorites itemCount is 0, so
                    // the copy added below also lands at 0 and pushes the separator to index 1.
                    subMenu.container.addView(subMenu.separatorView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
                    scrollPos += subMenu.separatorView.getWidth();
                }
                ImageMenuView favoriteView = subMenu.createMenuView();
                favoriteView.setItem(item);
                favoriteView.setFavorite(true);
                favoriteView.setOnFavoriteChangeListener(subMenu);
                favoriteView.setOnMenuClickedListener(subMenu.menuClickListener);
                SubMenuChangeListener changeListener = subMenu.subMenuChangeListener;
                if (changeListener != null) {
                    // With this controller as the listener, this hides the new copy's
                    // overlayAddView.
                    changeListener.onSubMenuOpened(favoriteView);
                }
                subMenu.container.addView(favoriteView, itemCount);
                // favoriteCount counts only favorite copies, never the separator, so children
                // 0..favoriteCount-1 are the favorites.
                subMenu.favoriteCount++;
                subMenu.scrollBy(scrollPos, 0);

            } else {
                if (user) {
                    AdUtils.removeFavorite(activity, item.kind);
                }

                ViewGroup itemLayout = subMenu.container;
                // The favorite copy is looked up here, before the loop below removes it, so its
                // width is still known.
                FrameLayout frame = subMenu.findMenuView(item, true);
                int scrollPos = frame != null ? frame.getWidth() : 0;
                boolean wasSelected = false;
                for (int i = 0; i < subMenu.favoriteCount; i++) {
                    ImageMenuView favoriteView = (ImageMenuView) itemLayout.getChildAt(i);
                    FilterItem favoriteItem = favoriteView.getItem();
                    if (favoriteItem != null && favoriteItem.kind == item.kind) {
                        // Remembered so that selection passes to the regular entry when the
                        // selected favorite copy is removed.
                        wasSelected = favoriteView.isSelected();
                        itemLayout.removeView(favoriteView);
                        subMenu.favoriteCount--;
                        break;
                    }
                }
                // unmark the item in the regular list behind the favorites and the divider
                for (int i = subMenu.favoriteCount + 1; i < itemLayout.getChildCount(); i++) {
                    ImageMenuView menuView = (ImageMenuView) itemLayout.getChildAt(i);
                    FilterItem menuItem = menuView.getItem();
                    if (menuItem != null && menuItem.kind == item.kind) {
                        menuView.setFavoriteVisibility(false);
                        if (wasSelected) {
                            subMenu.selectMenuView(menuView, false);
                        }
                    }
                }
                // After the last favorite is removed, the separator sits at index 0. It is taken
                // out, and its width is added to the backward scroll.
                if (itemLayout.getChildAt(0) == subMenu.separatorView) {
                    itemLayout.removeView(subMenu.separatorView);
                    subMenu.favoriteCount = 0;
                    scrollPos += subMenu.separatorView.getWidth();
                }
                subMenu.scrollBy(-scrollPos, 0);
            }

            return true;
        }
    };


    /**
     * subMenu is always null here because the field has no initializer, so the menu is built
     * exactly once, in the constructor.
     */
    public FilterController(Activity activity, View rootView,final PreviewController previewModel) {
        super(activity, rootView);

        this.filterModel = previewModel;

        this.filterValueText = (TextView) activity.findViewById(R.id.filter_value_text);
        filterSeekBar = (SeekBar) activity.findViewById(R.id.seekbar_filter);
        SeekBarStyler.applyStyle(activity, filterSeekBar);
        filterSeekBarLayout = activity.findViewById(R.id.ll_cam_filter_seekbar);
        filterSeekBar.setOnSeekBarChangeListener(seekBarListener);
        filterSeekBar.setAlpha(1.0f);
        
        if (subMenu == null) {
            subMenu = (SubMenuContainer)activity.findViewById(R.id.filter_container);
            subMenu.setOnSubMenuChangedListener(this);
            subMenu.setImageMenuLayout(R.layout.image_menu_filter);
            buildFilterMenu();
        }

        skinSmoothingValueText = ((TextView)activity.findViewById(R.id.skinsmoothing_value));
        skinSmoothingSeekBar = ((SeekBar)activity.findViewById(R.id.seekbar_skinsmoothing));
        SeekBarStyler.applyStyle(activity, skinSmoothingSeekBar);
        skinSmoothingSeekBar.setAlpha(1f);
        // A range of 0..100 gives a ratio in steps of 0.01; for example, progress 30 gives 0.3.
        skinSmoothingSeekBar.setMax(100);
        skinSmoothingSeekBar.setProgress(0);
        skinSmoothingSeekBar.setOnSeekBarChangeListener(seekBarListener);

        bindAnimatedClicks(activity.findViewById(R.id.rlt_cam_filter), getAnchorView().findViewById(R.id.btn_submenu_close));
    }

    /**
     * Ignored while there is no model or the model is flipped. The id is matched against
     * filterItems and the regular entry is selected, not a favorite copy.
     */
    public void selectFilterById(int filterIndex) {
        if (filterModel != null && !filterModel.flipped) {
            FilterItem subMenuItem = findById(filterItems, filterIndex);
            if (subMenuItem != null) {
                ImageMenuView itemView = subMenu.findMenuView(subMenuItem, false);
                selectMenuItem(subMenu, itemView);
            }
        }
    }

    public void setPreferences(ComboPreferences preferences) {
        this.preferences = preferences;

        if (subMenu != null) {
            Activity activity = this.activity;
            ArrayList<Integer> newFavItems = subMenu.getFavorites();
            ArrayList<Integer> setting = AppSettings.getFilterFavorites(activity);
            boolean equals = true;

            // Compares the two lists as multisets: each menu favorite removes one equal entry from
            // the stored list. For example, [3,5] against [5,3] empties it and counts as equal,
            // while [3,3] against [3,5] leaves [5] and forces a rebuild.
            if (setting != null && newFavItems != null) {
                if (setting.size() == newFavItems.size()) {
                    Iterator<Integer> iter = newFavItems.iterator();
                    for (; iter.hasNext(); ) {
                        Integer newItem = iter.next();
                        Iterator<Integer> iterator = setting.iterator();
                        while (iterator.hasNext()) {
                            Integer settingItem = iterator.next();
                            if (newItem.equals(settingItem)) {
                                setting.remove(settingItem);
                                break;
                            }
                        }
                    }
                    equals = setting.size() > 0 ? false : true;
                } else {
                    equals = false;
                }
            }
            else if (setting != newFavItems) {
                equals = false;
            }

            if (!equals) {
                Log.d("FilterController", "refresh favorite items");
                buildFilterMenu();
            }
        }

        // With null preferences the current selection's kind is kept, or -1 when nothing is
        // selected; otherwise the stored camera filter is used.
        int filterIndex = preferences == null ?
                subMenu.getSelectedItem() == null ? -1 : subMenu.getSelectedItem().kind : AppSettings.getCameraFilter(activity);
        FilterItem subMenuItem = findById(filterItems, filterIndex);
        // An id missing from filterItems, such as -1, falls back to the default filter.
        if (subMenuItem == null) {
            subMenuItem = findById(filterItems, getDefaultFilterIndex());
        }

        // Picks the favorite copy rather than the regular entry when the stored flag says the last
        // pick came from favorites.
        boolean fromFavorite = preferences == null ? false : AppSettings.isFilterFavoriteSelected(activity);
        ImageMenuView itemView = subMenu.findMenuView(subMenuItem, fromFavorite);
        selectMenuItem(subMenu, itemView);
    }

    /**
     * Index 0 is the case in which onSubMenuChanged skips intensity loading and hides the
     * intensity bar.
     */
    public static int getDefaultFilterIndex() {
        return 0;
    }

    @Override
    public View getAnchorView() {
        return this.activity.findViewById(R.id.submenu_filter);
    }

    /**
     * Serves both seek bars and dispatches on the view id; ids other than the two bars are
     * ignored.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, progress 50 of max 100 gives 0.5, which the filter bar applies to the
            // renderer intensity and the smoothing bar applies to the beauty filter level.
            float ratio = (float) progress / seekBar.getMax();
            switch (seekBar.getId()) {
                case R.id.seekbar_filter:
                    filterModel.intensity = ratio;
                    filterModel.renderer.setIntensity(ratio);
                    filterValueText.setText(progress + "%");
                    break;
                case R.id.seekbar_skinsmoothing:
                    BeautyFilter beautyFilter = filterModel.renderer.beautyFilter;
                    beautyFilter.smoothLevel = ratio;
                    // smoothLevel is stored even when no smoothing filter exists yet, and the
                    // level is copied into the smoothing filter only when one is present.
                    if (beautyFilter.smoothFilter != null) {
                        beautyFilter.smoothFilter.level = ratio;
                    }
                    skinSmoothingValueText.setText("" + progress);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.seekbar_filter:
                    // Starting a drag restores both the bar and its label to full opacity.
                    seekBar.setAlpha(1.0f);
                    filterValueText.setAlpha(1.0f);
                    break;
                case R.id.seekbar_skinsmoothing:
                    seekBar.setAlpha(1.0f);
                    skinSmoothingValueText.setAlpha(1.0f);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Values are persisted only when the drag ends, not on every progress step.
            switch(seekBar.getId()){
                case R.id.seekbar_filter:
                    // Intensity is saved per filter under the selected item's kind, or -1 when
                    // nothing is selected.
                    int filterId = subMenu.getSelectedItem() == null ? -1 : subMenu.getSelectedItem().kind;
                    AppSettings.setFilterValue(activity, filterId, (float) seekBar.getProgress() / seekBar.getMax());
                    break;
                case R.id.seekbar_skinsmoothing:
                    CameraSettings.writeBeautyValue(preferences, (float)seekBar.getProgress()/seekBar.getMax());
                    break;
                    default:
                        break;
            }

        }
    };

    @Override
    public void onSubMenuChanged(ImageMenuView view, FilterItem menuItem, boolean selected) {

        // Nothing happens for a missing item, or when an already selected view is selected again.
        if (menuItem == null || (view.isSelected() && selected)) {
            return;
        }

        int index = menuItem.kind;
        if (preferences != null && selected) {
            AppSettings.setCameraFilter(activity, index);
            boolean fromFavorite = false;
            // The pick counts as coming from favorites when the view is one of the first
            // favoriteCount children.
            for (int i = 0; i < subMenu.favoriteCount; i++) {
                if (subMenu.container.getChildAt(i).equals(view)) {
                    fromFavorite = true;
                    break;
                }
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean("app_pref_camera_filter_favorite_selected_key", fromFavorite);
            editor.apply();
        }

        // The filter is rebuilt when the index changes or when the model is flipped. Synchronizing
        // on the renderer shares its monitor with any other code that locks it.
        if (filterModel.filterIndex != index || filterModel.flipped) {
            filterModel.filterIndex = index;
            synchronized (filterModel.renderer) {
                filterModel.refreshFilter();
            }
        }

        // Filter 0 keeps the current intensity. For any other filter a stored intensity of 0.75
        // with max 100 sets the bar to 75 and shows "75 %".
        if (index != 0) {
            float intensity = AppSettings.getFilterValue(activity, index);
            filterModel.intensity = intensity;
            filterModel.renderer.setIntensity(intensity);

            int filterValue = (int) (filterSeekBar.getMax() * intensity);
            filterSeekBar.setProgress(filterValue);
            filterValueText.setText(filterValue + " %");
        }

        int filterSelected = index != 0 ? View.VISIBLE : View.INVISIBLE;
        // The bar's visibility only follows a selection, not a deselection.
        if (selected && filterSeekBarLayout.getVisibility() != filterSelected) {
            filterSeekBarLayout.setVisibility(filterSelected);
        }

        // The new-item badge is cleared the first time the item is selected, and the shortened id
        // list is saved.
        boolean newFavoriteItem = selected && view.newItemIcon.getVisibility() == View.VISIBLE;
        if (newFavoriteItem) {
            view.setNewItemVisible(false);
            if (newFilterIds != null) {
                newFilterIds.remove(Integer.valueOf(index));
                AppSettings.setNewFilters(activity, newFilterIds);
                newFilterIds.isEmpty();
            }
        }

        if (filterChangeListener != null) {
            // Listeners receive the filter kind, its label and a fixed 0.
            filterChangeListener.onFilterChanged(index, menuItem.getLabel(activity), 0);
        }
    }

    @Override
    public void onSubMenuOpened(ImageMenuView item) {
        if (item.overlayAddView != null) {
            item.overlayAddView.setVisibility(View.GONE);
        }
    }

    /**
     * Catalog presets in order, with null slots where dividers go; this array is what the submenu
     * shows and what id lookups search.
     */
    public FilterCatalog.FilterDef[] filterItems = null;

    public final void buildFilterMenu() {

        // Merge example: boundaries [2,5] with 5 presets gives 7 slots, null at 2 and 5 and
        // presets 0..4 elsewhere. This only works when the boundaries are ascending and each one
        // is below the total slot count.
        int[] dividerPositions = FilterCatalog.boundaries;
        FilterCatalog.FilterDef[] displayItems = FilterCatalog.presets;
        int itemCount = dividerPositions.length + displayItems.length;

        filterItems = new FilterCatalog.FilterDef[itemCount];
        int displayIndex = 0;
        int dividerIndex = 0;
        for (int i = 0; i < itemCount; i++) {
            if (dividerIndex < dividerPositions.length && i == dividerPositions[dividerIndex]) {
                filterItems[i] = null; // dummy item
                dividerIndex++;
            } else {
                filterItems[i] = displayItems[displayIndex];
                displayIndex++;
            }
        }
        subMenu.setItems(filterItems);

        subMenu.setFavoriteChangeListener(favoriteChangeListener);
        ArrayList<Integer> favorites = AppSettings.getFilterFavorites(activity);
        if (favorites != null) {
            for (Integer favoriteId : favorites) {
                int id = favoriteId;
                // Scanning from the end finds the regular entry for the id, behind any favorite
                // copies at the front.
                for (int i = subMenu.container.getChildCount() - 1; i >= 0; i--) {
                    ImageMenuView menuView = (ImageMenuView) subMenu.container.getChildAt(i);
                    FilterItem item = menuView.getItem();
                    if (item != null && item.kind == id) {
                        menuView.setFavorite(true);
                        break;
                    }
                }
            }
        }

        // New-item ids are kept only while setNewItems matches at least one. Otherwise the stored
        // list is cleared and newFilterIds is set to null.
        newFilterIds = AppSettings.getNewFilters(activity);
        if (newFilterIds != null && !newFilterIds.isEmpty()) {
            if (subMenu.markNewItems(newFilterIds) > 0) {
                return;
            }
            AppSettings.setNewFilters(activity, null);
        }
        // This is reached when no ids are stored or none matched, so no new-item state is held.
        newFilterIds = null;
    }
}
