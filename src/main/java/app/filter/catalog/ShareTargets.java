/*
 * Lists share destinations as FilterItem icons whose unique values run from 0 to 11 in array
 * order.
 */
package app.filter.catalog;

import colory.halloween.selfie.live.camera.R;

import app.filter.menu.FilterItem;

public class ShareTargets {
    /**
     * Several entries reuse one drawable, so only unique tells 5–8 apart, or 9–11.
     */
    public static final FilterItem[] SHARE_TARGETS = {
            new FilterItem(0, R.drawable.ic_share),
            new FilterItem(1, R.drawable.ic_facebook),
            new FilterItem(2, R.drawable.ic_instagram),
            new FilterItem(3, R.drawable.ic_whatsapp),
            new FilterItem(4, R.drawable.ic_messenger),
            new FilterItem(5, R.drawable.ic_wechat),
            new FilterItem(6, R.drawable.ic_wechat),
            new FilterItem(7, R.drawable.ic_wechat),
            new FilterItem(8, R.drawable.ic_wechat),
            new FilterItem(9, R.drawable.ic_line),
            new FilterItem(10, R.drawable.ic_line),
            new FilterItem(11, R.drawable.ic_line)
    };
}
