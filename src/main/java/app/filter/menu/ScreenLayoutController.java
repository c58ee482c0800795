/*
 * Drives the screen layout menu, which has two tabbed lists of layout entries: a multi-capture
 * list and a multi-filter list. Both list containers report selections to onSubMenuChanged, which
 * stores the chosen position, swaps the capture button icon and reconfigures the preview renderer.
 * Capture layouts resize the renderer's tile grid to columns by rows, while filter layouts
 * (entries with isNew set) keep a 1x1 grid and install a TileFilterGroup built from that layout's
 * stored or default filter ids. The multiFilterMode flag, set by the tab clicks and
 * restoreSettings, decides which kind of selection actually touches the renderer, and
 * updateTabSelection mirrors it in the tab highlight. An entry with kind -1 is handled separately
 * as the at-once switch, and drawRectBorders is a standalone helper that strokes a grid onto a
 * bitmap.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

import app.filter.catalog.ScreenLayout;
import app.filter.model.PreviewController;
import app.filter.model.QueuedFilter;
import app.filter.model.TileFilterGroup;
import app.filter.util.AspectRatio;

import app.util.SeekBarStyler;

import java.util.ArrayList;

public class ScreenLayoutController extends BaseMenuController implements SubMenuChangeListener {

  @Override
  public void onSubMenuOpened(ImageMenuView itemGroup) {
    // nothing to do
  }

  /**
   * Called by both list containers, which register this controller in the constructor; a null item
   * is ignored.
   */
  @Override
  public void onSubMenuChanged(ImageMenuView itemGroup, FilterItem item, boolean fromTouch) {
    if (item == null) {
      return;
    }
    // Kind -1 marks the at-once entry: it flips the group's selection instead of picking a layout,
    // does the same listener and AppSettings work as MultiCaptureCheckListener, and also hides the
    // badge view.
    if (item.kind == -1) {
      // multi capture at once
      final boolean selected = !itemGroup.isSelected();
      if (captureListener != null) {
        captureListener.onMultiCaptureTypeChanged(selected);
      }
      AppSettings.setMulticaptureAtOnce(activity, selected);

      // remove new indicator if it's shown
      final View newIndi = view.findViewById(R.id.indi_new_multi_capture_at_once);
      if (newIndi != null && newIndi.getVisibility() == View.VISIBLE) {
        final SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("pref_multi_at_once_new_indi_key", false);
        editor.apply();
        newIndi.setVisibility(View.GONE);
      }

      itemGroup.setSelected(selected);
      // Only taps consume the hint countdown, so a toggle with fromTouch false never shows the
      // message box.
      if (fromTouch) {
        int selectedTimes = AppSettings.getMulticaptureMessageboxCountdown(activity);
        // The stored countdown limits how often the hint appears: a stored 3 is rewritten as 2 and
        // the hint is posted, while a stored 0 or less fails the first test and skips both the
        // write and the hint.
        if (selectedTimes > 0 && --selectedTimes >= 0) {
          final SharedPreferences.Editor editor =
              PreferenceManager.getDefaultSharedPreferences(activity).edit();
          editor.putInt("pref_show_multicapture_messagebox_countdown", selectedTimes);
          editor.apply();
          if (messageBox != null) {
            // The hint is posted to the main looper rather than shown inline, so
            // AtOnceMessageRunnable reads the anchor's window position on a later main-thread
            // pass.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new AtOnceMessageRunnable(this, itemGroup));
          }
        }
      }
      return;
    }
    // A tap on the entry that is already selected does nothing; calls with fromTouch false always
    // reapply the entry.
    if (!itemGroup.isSelected() || !fromTouch) {
      selectedLayout = (ScreenLayout.LayoutEntry) item;
      // Only an exact 1:1 entry sets the renderer's square flag; every other ratio clears it.
      previewController.renderer.square = selectedLayout.ratio == AspectRatio.Ratio_1to1;

      if (selectedLayout != null) {
        // kind is the entry's id; below it is turned into the entry's position in its array before
        // being stored, so the saved setting is an index rather than a kind.
        int id = selectedLayout.kind;
        if (selectedLayout.isNew) {
          id = indexOfById(filterLayouts, id);
          captureButton.setImageResource(item.resId);
          AppSettings.setMultifilter(activity, id);
          // selected filters
          int[] defaults = null;
          switch (selectedLayout.kind) {
            case 101:
            {
              int[] mosaicFilters = {203, 24};
              defaults = mosaicFilters;
            }
            break;
            case 102:
            {
              int[] mosaicFilters = {54, 2201, 303};
              defaults = mosaicFilters;
            }
            break;
            case 103:
            {
              int[] mosaicFilters = {2018, 2019, 224, 2053};
              defaults = mosaicFilters;
            }
            break;
            case 106:
            {
              int[] mosaicFilters = {305, 225};
              defaults = mosaicFilters;
            }
            break;
            case 107:
            {
              int[] mosaicFilters = {2021, 132, 201};
              defaults = mosaicFilters;
            }
            break;
            case 108:
            {
              int[] mosaicFilters = {60, 59, 128, 99};
              defaults = mosaicFilters;
            }
            break;
            case 111:
            case 221:
            {
              int[] mosaicFilters = {54, 132, 56, 206};
              defaults = mosaicFilters;
            }
            break;
            case 211:
            {
              int[] mosaicFilters = {19, 221};
              defaults = mosaicFilters;
            }
            break;
            case 212:
            {
              int[] mosaicFilters = {90, 132, 86};
              defaults = mosaicFilters;
            }
            break;
            case 213:
            {
              int[] mosaicFilters = {102, 101, 2201, 44};
              defaults = mosaicFilters;
            }
            break;
            case 216:
            {
              int[] mosaicFilters = {132, 211};
              defaults = mosaicFilters;
            }
            break;
            case 217:
            {
              int[] mosaicFilters = {19, 86, 88};
              defaults = mosaicFilters;
            }
            break;
            case 218:
            {
              int[] mosaicFilters = {24, 23, 19, 26};
              defaults = mosaicFilters;
            }
            break;
            default: {
              Log.e("ScreenLayoutMenu", "default multi filters are null");
            }
            break;
          }
          {
            // A per-kind preference holds the layout's filter list as space-separated ids, and the
            // joined defaults are the fallback when the key is absent; for example the value "54
            // 132 56 206" becomes the int array {54, 132, 56, 206}.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String key = "app_pref_camera_multifilter_key_division_" + selectedLayout.kind;
            String multiFilters =
                prefs.getString(key, AppSettings.joinIds(defaults));
            if (multiFilters != null) {
              String[] mulfilters = multiFilters.split(" ");
              int[] mulfilterIds = new int[mulfilters.length];
              for (int i = 0; i < mulfilters.length; i++) {
                // Each token must be an integer; Integer.parseInt throws NumberFormatException on
                // any other token, including an empty one produced by two adjacent spaces.
                mulfilterIds[i] = Integer.parseInt(mulfilters[i]);
              }
              defaults = mulfilterIds;
            } else {
              defaults = null;
            }
          }
          // The resolved ids are kept even while the capture tab is active, so selectedFilterIds
          // always follows the last filter layout chosen.
          selectedFilterIds = defaults;
          // Only in multi-filter mode is the preview rebuilt; with the capture tab active the
          // choice is just stored.
          if (multiFilterMode) {
            final PreviewController controller = previewController;
            final int columns = selectedLayout.columns;
            final int rows = selectedLayout.rows;
            // Locking the renderer keeps clearing, resizing to 1x1 and adding the new group
            // together for any other code that synchronizes on the same renderer.
            synchronized (controller.renderer) {
              controller.renderer.clearFilters();
              if (controller.renderer != null) {
                // The frame stays a single tile; the layout's columns and rows go to buildTiles
                // instead, with one filter per id in list order.
                controller.renderer.tileGrid.setSize(1, 1);
              }
              controller.filterGroup = new TileFilterGroup();
              ArrayList<QueuedFilter> filters = new ArrayList<>();
              for (int filterId : defaults) {
                filters.add(SeekBarStyler.getFilter(controller.context, filterId));
              }
              controller.filterGroup.buildTiles(columns, rows, filters);
              controller.renderer.addFilter(controller.filterGroup);
            }
            // Recorded so that a later capture-layout selection knows a filter group has to be
            // removed first.
            controller.multiFilterEnabled = true;
          }
        } else {
          // Capture layouts store their position in captureLayouts through setMulticapture and
          // only touch the renderer while the capture tab is active.
          id = indexOfById(captureLayouts, id);
          captureButton.setImageResource(item.resId);
          AppSettings.setMulticapture(activity, id);
          if (!multiFilterMode) {
            final PreviewController controller = previewController;
            final int columns = selectedLayout.columns;
            final int rows = selectedLayout.rows;
            synchronized (controller.renderer) {
              // Any filter group left from multi-filter mode is removed before the grid is
              // resized; for example a 2x2 capture entry gives setSize(2, 2).
              if (controller.multiFilterEnabled) {
                controller.removeFilterGroup();
              }
              if (controller.renderer != null) {
                controller.renderer.tileGrid.setSize(columns, rows);
              }
            }
            controller.multiFilterEnabled = false;
          }
        }
      }
      // The listener gets the aspect as a float: 4/3 (about 1.333) for a 4:3 entry and 1.0 for any
      // other ratio, together with isNew and fromTouch.
      if (captureListener != null) {
        captureListener.onScreenLayoutChanged(selectedLayout.kind,
            selectedLayout.columns, selectedLayout.rows, selectedLayout.ratio == AspectRatio.Ratio_4to3 ? 4.0f / 3f : 1.0f, selectedLayout.isNew, fromTouch);
      }
    }
  }

  @Override
  public View getAnchorView() {
    return activity.findViewById(R.id.submenu_screenlayout);
  }

  /**
   * Wires both list containers to this controller as their change listener and fills them with the
   * static capture and filter layout arrays, then hooks the two tabs and the capture button to
   * clickListener and the toggle to MultiCaptureCheckListener. The containers and capture button
   * are looked up in the activity, the tabs and toggle in this controller's view.
   */
  public ScreenLayoutController(Activity activity, View view, PreviewController previewController) {
    super(activity, view);
    this.previewController = previewController;
    SubMenuContainer multiCaptureContainer = this.multiCaptureContainer;
    if (multiCaptureContainer == null) {
      this.multiCaptureContainer =
          multiCaptureContainer = this.activity.findViewById(R.id.multicapture_container);
      multiCaptureContainer.setImageMenuLayout(R.layout.image_menu_multifilter);
      multiCaptureContainer.setOnSubMenuChangedListener(this);
      multiCaptureContainer.setItems(captureLayouts);
    }
    SubMenuContainer multiFilterContainer = this.multiFilterContainer;
    if (multiFilterContainer == null) {
      this.multiFilterContainer =
          multiFilterContainer = this.activity.findViewById(R.id.multifilter_container);
      multiFilterContainer.setImageMenuLayout(R.layout.image_menu_multifilter);
      multiFilterContainer.setOnSubMenuChangedListener(this);
      multiFilterContainer.setItems(filterLayouts);
    }
    if (captureButton == null) {
      captureButton = this.activity.findViewById(R.id.btn_multicapture);
      captureButton.setOnClickListener(clickListener);
    }
    if (multiCaptureTab == null) {
      multiCaptureTab = this.view.findViewById(R.id.tab_multicapture);
      multiCaptureTab.setOnClickListener(clickListener);
    }
    if (multiFilterTab == null) {
      multiFilterTab = this.view.findViewById(R.id.tab_multifilter);
      multiFilterTab.setOnClickListener(clickListener);
    }
    if (atOnceToggle == null) {
      atOnceToggle = this.view.findViewById(R.id.multi_capture_at_once);
      atOnceToggle.setOnCheckedChangeListener(new MultiCaptureCheckListener(this));
      // The badge is only made visible here; when the setting is off, its visibility from the
      // layout is left unchanged.
      final View newIndi = this.view.findViewById(R.id.indi_new_multi_capture_at_once);
      if (AppSettings.isMultiAtOnceNewIndicator(this.activity)) {
        newIndi.setVisibility(View.VISIBLE);
      }
    }
    // The close button inside the anchor panel is bound through bindShowHideClicks with no show
    // trigger.
    View anchorCloseTrigger = getAnchorView().findViewById(R.id.btn_submenu_close);
    bindShowHideClicks(null, anchorCloseTrigger);
  }

  /**
   * A single listener serves both tabs and the capture button. A tab click persists the mode and
   * reselects the index stored for that tab, defaulting to "1" for capture and "0" for multi-filter.
   */
  public View.OnClickListener clickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          SubMenuContainer targetSubmenu = null;
          // With the submenu left null, the capture button case skips the reselection at the end
          // of this method.
          int targetIndex = 0;
          switch (v.getId()) {
            case R.id.tab_multicapture: {
              multiCaptureContainer.setVisibility(View.VISIBLE);
              multiFilterContainer.setVisibility(View.INVISIBLE);
              multiFilterMode = false;
              AppSettings.setScreenLayoutSelected(activity, false);
              targetSubmenu = multiCaptureContainer;
              // The stored index is a string; a value that is not an integer makes parseInt throw.
              targetIndex =
                  Integer.parseInt(
                      PreferenceManager.getDefaultSharedPreferences(activity)
                          .getString("app_pref_camera_multicapture_key", "1"));
            }
            break;
            case R.id.tab_multifilter: {
              multiCaptureContainer.setVisibility(View.INVISIBLE);
              multiFilterContainer.setVisibility(View.VISIBLE);
              multiFilterMode = true;
              AppSettings.setScreenLayoutSelected(activity, true);
              targetSubmenu = multiFilterContainer;
              targetIndex =
                  Integer.parseInt(
                      PreferenceManager.getDefaultSharedPreferences(activity)
                          .getString("app_pref_camera_multifilter_key", "0"));
            }
            break;
            case R.id.btn_multicapture: {
              final View targetView = getAnchorView();
              if (targetView != null) {
                // visible is the state after the click: a visible panel is hidden and any other
                // state (invisible or gone) shows it, and the listener is told that new state.
                final boolean visible = targetView.getVisibility() != View.VISIBLE;
                if (visible) {
                  SeekBarStyler.show(targetView);
                } else {
                  SeekBarStyler.hide(targetView);
                }
                if (listener != null) {
                  listener.OnSubMenuVisibilityChanged(targetView, visible);
                }
              }
            }
            break;
          }
          // Only the two tab cases reach here: the stored entry is selected, scrolled into view,
          // and the tab highlight refreshed from multiFilterMode.
          if (targetSubmenu != null) {
            View selected = targetSubmenu.selectByIndex(targetIndex);
            targetSubmenu.scrollToView(selected);
            updateTabSelection();
          }
        }
      };

  /**
   * Receives layout changes and at-once state; when null, those notifications are skipped.
   */
  public ScreenLayoutListener captureListener;
  public FilterChangeListener tileFilterListener;
  public FilterController filterController;
  /**
   * Shows the at-once hint; when null, the countdown is still decremented on a tap but no hint is
   * posted.
   */
  public MessageBoxListener messageBox;

  /**
   * Static arrays shared by every instance; positions in them are what setMulticapture and
   * setMultifilter are given.
   */
  public static final ScreenLayout.LayoutEntry[] captureLayouts = ScreenLayout.LAYOUTS;
  public static final ScreenLayout.LayoutEntry[] filterLayouts = ScreenLayout.EXTRA_LAYOUTS;
  public SubMenuContainer multiCaptureContainer;
  public SubMenuContainer multiFilterContainer;
  public ImageView captureButton;
  public View multiCaptureTab;
  public View multiFilterTab;
  public ToggleButton atOnceToggle;
  /**
   * Set on each applied selection; getColumnCount and getRowCount need it to be non-null.
   */
  public ScreenLayout.LayoutEntry selectedLayout;
  /**
   * Filter ids of the last filter layout chosen, taken from its preference or from the hard-coded
   * defaults.
   */
  public int[] selectedFilterIds;
  public PreviewController previewController;

  /**
   * True while the multi-filter tab is active; it decides which kind of selection reconfigures the
   * renderer.
   */
  public boolean multiFilterMode = false;

  /**
   * Filter layouts report one column (and getRowCount one row) because their renderer grid stays
   * 1x1 and the tiling is handed to the filter group; capture layouts report their own grid.
   */
  public int getColumnCount() {
    if (selectedLayout.isNew) {
      return 1;
    }
    return selectedLayout.columns;
  }

  public int getRowCount() {
    if (selectedLayout.isNew) {
      return 1;
    }
    return selectedLayout.rows;
  }

  /**
   * Reads the saved tab choice and reselects the saved position in that tab's list, defaulting to
   * position 1 for capture and 0 for filters; the at-once toggle is restored only on the capture
   * path.
   */
  public void restoreSettings() {
    multiFilterMode = AppSettings.isScreenLayoutSelected(activity);
    if (multiFilterMode) {
      scheduleContainerUpdate(
          multiFilterContainer,
          multiFilterContainer.selectByIndex(
              Integer.parseInt(
                  PreferenceManager.getDefaultSharedPreferences(activity)
                      .getString("app_pref_camera_multifilter_key", "0"))));
      multiCaptureContainer.setVisibility(View.INVISIBLE);
      multiFilterContainer.setVisibility(View.VISIBLE);
    } else {
      scheduleContainerUpdate(
          multiCaptureContainer,
          multiCaptureContainer.selectByIndex(
              Integer.parseInt(
                  PreferenceManager.getDefaultSharedPreferences(activity)
                      .getString("app_pref_camera_multicapture_key", "1"))));
      multiCaptureContainer.setVisibility(View.VISIBLE);
      multiFilterContainer.setVisibility(View.INVISIBLE);
      atOnceToggle.setChecked(
          PreferenceManager.getDefaultSharedPreferences(activity)
              .getBoolean("app_pref_multicapture_at_once_key", false));
    }
    updateTabSelection();
  }

  public void updateTabSelection() {
    if (multiFilterMode) {
      multiCaptureTab.setSelected(false);
      multiFilterTab.setSelected(true);
    } else {
      multiCaptureTab.setSelected(true);
      multiFilterTab.setSelected(false);
    }
  }

  /**
   * Strokes the outline of every cell of a rows-by-columns split of the bitmap, drawing onto the
   * bitmap itself. Outer edges are pulled in by half the stroke so the line stays inside the
   * bitmap, and every edge is then moved one pixel outward so the strokes of neighbouring cells
   * overlap.
   */
  public static void drawRectBorders(
      Bitmap bitmap, int rows, int columns, int borderColor, float borderThickness) {
    final int w = bitmap.getWidth();
    final int h = bitmap.getHeight();
    final Canvas canvas = new Canvas(bitmap);
    final Paint paint = new Paint();
    paint.setColor(borderColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(borderThickness);

    final Rect targetRect = new Rect(0, 0, w, h);
    final Rect[] rects = SeekBarStyler.splitRect(targetRect, columns, rows, false);
    float borderOffset = borderThickness / 2F;

    for (Rect rect : rects) {
      if (rect.left == 0) {
        // Rect fields are ints, so the float offset is truncated: thickness 3 gives offset 1.5, so
        // left 0 becomes 1 and then 0 after the decrement, while thickness 4 gives left 2 and then
        // 1.
        rect.left += borderOffset;
      }
      rect.left--;
      if (rect.top == 0) {
        rect.top += borderOffset;
      }
      rect.top--;
      if (rect.right == w) {
        rect.right -= borderOffset;
      }
      rect.right++;
      if (rect.bottom == h) {
        rect.bottom -= borderOffset;
      }
      rect.bottom++;
      canvas.drawRect(rect, paint);
    }
  }
}
