/*
 * Holds a menu entry's kind, its drawable resource id and an optional label resource id, where -1
 * means no label; in this class getThumbnail returns null and apply does nothing.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class FilterItem {
    public int kind;
    public int resId;
    public int labelResId;

    public Bitmap getThumbnail(Context context) {
        return null;
    }

    /**
     * When labelResId is -1 the result is an empty string and context is never used.
     */
    public String getLabel(Context context) {
        boolean useLabel = labelResId != -1;
        String text = "";
        if (useLabel) {
            Resources resources = context.getResources();
            text = resources.getString(labelResId);
        }
        return text;
    }

    public FilterItem(int kind, int resId) {
        this.kind = kind;
        this.resId = resId;
        this.labelResId = -1;
    }

    public FilterItem(int kind, int resId, int labelResId) {
        this.kind = kind;
        this.resId = resId;
        this.labelResId = labelResId;
    }

    /**
     * Records the use of this item for the usage statistics; no statistics are collected here.
     */
    public void apply(Activity activity) {
    }
}
