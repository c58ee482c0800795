/*
 * Lists the built-in logo choices as FilterItem entries, each built from an id and a drawable
 * resource, without the string resource the filter presets carry.
 */
package app.filter.catalog;

import app.filter.menu.FilterItem;
import colory.halloween.selfie.live.camera.R;

public class LogoTable {
    /**
     * Ids are unique but unsorted, so an entry's position is not its id: logos[0] has id 17, and
     * the id-0 no_logo choice is last, at logos[17].
     */
    public static final FilterItem[] logos = {
            new FilterItem(17, R.drawable.logo_17),
            new FilterItem(13, R.drawable.logo_13),
            new FilterItem(16, R.drawable.logo_16),
            new FilterItem(14, R.drawable.logo_14),
            new FilterItem(10, R.drawable.logo_10),
            new FilterItem(12, R.drawable.logo_12),
            new FilterItem(5, R.drawable.logo_5),
            new FilterItem(6, R.drawable.logo_6),
            new FilterItem(8, R.drawable.logo_8),
            new FilterItem(9, R.drawable.logo_9),
            new FilterItem(11, R.drawable.logo_11),

            new FilterItem(15, R.drawable.logo_15),
            new FilterItem(7, R.drawable.logo_7),

            new FilterItem(18, R.drawable.logo_18),
            new FilterItem(3, R.drawable.logo_3),
            new FilterItem(4, R.drawable.logo_4),
            new FilterItem(23, R.drawable.logo_23),

            new FilterItem(0, R.drawable.no_logo),
    };
}
