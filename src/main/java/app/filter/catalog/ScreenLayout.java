/*
 * Lists screen-split layouts as LayoutEntry items, each tying a drawable and an aspect ratio to a
 * grid of columns and rows. LAYOUTS mixes 4:3 and 1:1 grids with null slots and ends with an entry
 * of unique -1 and a 0×0 grid, so code walking it must check for null. EXTRA_LAYOUTS holds the
 * entries flagged as new.
 */
package app.filter.catalog;

import colory.halloween.selfie.live.camera.R;

import app.filter.menu.FilterItem;
import app.filter.util.AspectRatio;

public class ScreenLayout {
  /**
   * The constructor takes columns before rows, the reverse of the field order; the cell count is
   * rows times columns.
   */
  public static class LayoutEntry extends FilterItem {
    public AspectRatio ratio;
    public int rows, columns;
    public boolean isNew;

    public LayoutEntry(int unique, int resourceId, AspectRatio ratio, int columns, int rows, boolean isNew) {
      super(unique, resourceId);
      this.ratio = ratio;
      this.rows = rows;
      this.columns = columns;
      this.isNew = isNew;
    }
  }

  /**
   * Each row reads (columns, rows), so ic_multiscreen_43_21 is 2 columns by 1 row. Uniques 0–6 are
   * 4:3 and 10–16 are 1:1.
   */
  public static final LayoutEntry[] LAYOUTS = {
      new LayoutEntry(10, R.drawable.ic_multiscreen_11, AspectRatio.Ratio_1to1, 1, 1, false), // defalt layout for 1:1 photo
      new LayoutEntry(0, R.drawable.ic_multiscreen_43, AspectRatio.Ratio_4to3, 1, 1, false), // default layout for 4:3 photo

      null,

      new LayoutEntry(1, R.drawable.ic_multiscreen_43_21, AspectRatio.Ratio_4to3, 2, 1, false),
      new LayoutEntry(2, R.drawable.ic_multiscreen_43_31, AspectRatio.Ratio_4to3, 3, 1, false),
      new LayoutEntry(3, R.drawable.ic_multiscreen_43_12, AspectRatio.Ratio_4to3, 1, 2, false),
      new LayoutEntry(4, R.drawable.ic_multiscreen_43_13, AspectRatio.Ratio_4to3, 1, 3, false),
      new LayoutEntry(5, R.drawable.ic_multiscreen_43_22, AspectRatio.Ratio_4to3, 2, 2, false),
      new LayoutEntry(6, R.drawable.ic_multiscreen_43_33, AspectRatio.Ratio_4to3, 3, 3, false),

      new LayoutEntry(11, R.drawable.ic_multiscreen_11_21, AspectRatio.Ratio_1to1, 2, 1, false),
      new LayoutEntry(12, R.drawable.ic_multiscreen_11_31, AspectRatio.Ratio_1to1, 3, 1, false),
      new LayoutEntry(13, R.drawable.ic_multiscreen_11_12, AspectRatio.Ratio_1to1, 1, 2, false),
      new LayoutEntry(14, R.drawable.ic_multiscreen_11_13, AspectRatio.Ratio_1to1, 1, 3, false),
      new LayoutEntry(15, R.drawable.ic_multiscreen_11_22, AspectRatio.Ratio_1to1, 2, 2, false),
      new LayoutEntry(16, R.drawable.ic_multiscreen_11_33, AspectRatio.Ratio_1to1, 3, 3, false),

      null,

      new LayoutEntry(-1, R.drawable.btn_multicapture, AspectRatio.Ratio_1to1, 0, 0, false)
  };

  /**
   * isNew is true here and false for every entry of LAYOUTS.
   */
  public static final LayoutEntry[] EXTRA_LAYOUTS = {
      new LayoutEntry(101, R.drawable.ic_screenlayout_4to3_2by1, AspectRatio.Ratio_4to3, 2, 1, true)
  };

}
