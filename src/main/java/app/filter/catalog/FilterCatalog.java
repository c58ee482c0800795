/*
 * Holds the built-in filter presets for a filter menu as static data. Each entry pairs a numeric
 * filter id with a drawable resource for its picture and a string resource for its title. The
 * entries are built once, when the class is first initialised, and are reached through the static
 * fields, so no setup call is needed before reading them. The presets array starts with the id-0
 * normal entry and runs through sections marked by comments. Beside it sits a separate ascending
 * int table.
 */
package app.filter.catalog;

import android.content.Context;
import android.graphics.Bitmap;

import app.filter.menu.FilterItem;
import colory.halloween.selfie.live.camera.R;

/**
 * Has no instance state: both members are static, so callers read the tables straight off the
 * class and every caller in the process shares the same two arrays.
 */
public class FilterCatalog {
    /**
     * Preset entry type: a FilterItem built through the three-argument parent constructor. In the
     * shown code it differs from its parent only by the thumbnail override below. As a static
     * nested class it holds no link to an enclosing FilterCatalog, which is what lets the static
     * presets initialiser create it directly.
     */
    public static class FilterDef extends FilterItem {

        /**
         * Takes the filter id, then a drawable resource id, then a string resource id, and hands
         * all three to FilterItem unchanged. In presets the second argument is always an
         * R.drawable value and the third always an R.string value. Both are plain ints, so
         * swapping them still compiles but points each slot at a resource of the wrong type.
         */
        public FilterDef(int id, int imageId, int titleId) {
            // Nothing else is stored here, so any id, image or title a FilterDef reports comes
            // from FilterItem's own handling of these three values.
            super(id, imageId, titleId);

        }
        /**
         * Ignores its Context argument, so the answer is the same whatever context or thread asks.
         */
        @Override
        public Bitmap getThumbnail (Context context) {
            // Every FilterDef answers null, so a caller asking a preset for its thumbnail gets no
            // Bitmap and must check for null before drawing or scaling the result.
            return null;
        }
    }

    /**
     * Position and id are independent: the index of a preset is not its id, and ids are not
     * sorted. For example, presets[8] is love_love with id 221, and presets[9] is love_love_plus
     * with id 228, ahead of 222 at presets[10]. Finding a preset by id therefore needs a linear
     * scan, not indexing or a binary search. Each id appears once among the 165 entries, so such a
     * scan finds at most one match. Because final fixes only the array reference, assigning
     * presets[i] replaces that entry for every reader.
     */
    public static final FilterDef[] presets = {
            new FilterDef(0, R.drawable.filter_normal, R.string.filter_normal),

            //Cafe
            new FilterDef(130, R.drawable.filter_cream, R.string.filter_cream),
            new FilterDef(131, R.drawable.filter_vanilla, R.string.filter_vanilla),
            new FilterDef(132, R.drawable.filter_milk, R.string.filter_milk),
            new FilterDef(133, R.drawable.filter_butter, R.string.filter_butter),
            new FilterDef(134, R.drawable.filter_pistachio, R.string.filter_pistachio),
            new FilterDef(135, R.drawable.filter_nut_cream, R.string.filter_nut_cream),
            new FilterDef(136, R.drawable.filter_cashew, R.string.filter_cashew),

            //Love
            new FilterDef(221, R.drawable.filter_love_love, R.string.filter_love_love),
            new FilterDef(228, R.drawable.filter_love_love_plus, R.string.filter_love_love_plus),
            new FilterDef(222, R.drawable.filter_love_vintage, R.string.filter_love_vintage),
            new FilterDef(223, R.drawable.filter_love_shine, R.string.filter_love_shine),
            new FilterDef(224, R.drawable.filter_love_vivid, R.string.filter_love_vivid),
            new FilterDef(225, R.drawable.filter_love_pink, R.string.filter_love_pink),
            new FilterDef(229, R.drawable.filter_love_pink_plus, R.string.filter_love_pink_plus),
            new FilterDef(226, R.drawable.filter_love_orange, R.string.filter_love_orange),
            new FilterDef(230, R.drawable.filter_love_orange_plus, R.string.filter_love_orange_plus),
            new FilterDef(227, R.drawable.filter_love_sky, R.string.filter_love_sky),


            //Marry
            new FilterDef(351, R.drawable.filter_marry_me, R.string.filter_marry_me),
            new FilterDef(352, R.drawable.filter_marry_you, R.string.filter_marry_you),

            new FilterDef(362, R.drawable.filter_marry_apink, R.string.filter_marry_apink),
            new FilterDef(363, R.drawable.filter_marry_vixx, R.string.filter_marry_vixx),
            new FilterDef(359, R.drawable.filter_marry_twice, R.string.filter_marry_twice),
            new FilterDef(353, R.drawable.filter_marry_exo, R.string.filter_marry_exo),
            new FilterDef(354, R.drawable.filter_marry_wjsn, R.string.filter_marry_wjsn),
            new FilterDef(355, R.drawable.filter_marry_bts, R.string.filter_marry_bts),
            new FilterDef(358, R.drawable.filter_marry_top, R.string.filter_marry_top),
            new FilterDef(357, R.drawable.filter_marry_17, R.string.filter_marry_17),
            new FilterDef(356, R.drawable.filter_marry_gd, R.string.filter_marry_gd),
            new FilterDef(360, R.drawable.filter_marry_btob, R.string.filter_marry_btob),
            new FilterDef(361, R.drawable.filter_marry_gfrd, R.string.filter_marry_gfrd),

            //Food
            new FilterDef(401, R.drawable.filter_food_cool, R.string.filter_food_cool),
            new FilterDef(402, R.drawable.filter_food_cooling, R.string.filter_food_cooling),
            new FilterDef(405, R.drawable.filter_food_nice, R.string.filter_food_nice),
            new FilterDef(403, R.drawable.filter_food_sweet, R.string.filter_food_sweet),
            new FilterDef(404, R.drawable.filter_food_warm, R.string.filter_food_warm),
            new FilterDef(406, R.drawable.filter_food_crispy, R.string.filter_food_crispy),
            new FilterDef(407, R.drawable.filter_food_soft, R.string.filter_food_soft),
            new FilterDef(409, R.drawable.filter_food_soft_plus, R.string.filter_food_soft_plus),
            new FilterDef(408, R.drawable.filter_food_clear, R.string.filter_food_clear),

            new FilterDef(220, R.drawable.filter_food, R.string.filter_food),

            //Instagram
            new FilterDef(301, R.drawable.filter_i_cloudy, R.string.filter_i_cloudy),
            new FilterDef(306, R.drawable.filter_i_cloudy_plus, R.string.filter_i_cloudy_plus),
            new FilterDef(307, R.drawable.filter_i_fade, R.string.filter_i_fade),
            new FilterDef(302, R.drawable.filter_i_sunny, R.string.filter_i_sunny),
            new FilterDef(303, R.drawable.filter_i_love, R.string.filter_i_love),
            new FilterDef(304, R.drawable.filter_i_soft, R.string.filter_i_soft),
            new FilterDef(305, R.drawable.filter_i_film, R.string.filter_i_film),

            //World
            new FilterDef(201, R.drawable.filter_venice, R.string.filter_venice),
            new FilterDef(202, R.drawable.filter_istanbul, R.string.filter_istanbul),
            new FilterDef(203, R.drawable.filter_lisbon, R.string.filter_lisbon),
            new FilterDef(204, R.drawable.filter_vienna, R.string.filter_vienna),
            new FilterDef(205, R.drawable.filter_budapest, R.string.filter_budapest),
            new FilterDef(206, R.drawable.filter_granada, R.string.filter_granada),
            new FilterDef(207, R.drawable.filter_busan, R.string.filter_busan),
            new FilterDef(208, R.drawable.filter_paris, R.string.filter_paris),
            new FilterDef(209, R.drawable.filter_hanoi, R.string.filter_hanoi),
            new FilterDef(210, R.drawable.filter_melbourne, R.string.filter_melbourne),
            new FilterDef(211, R.drawable.filter_kyoto, R.string.filter_kyoto),
            new FilterDef(212, R.drawable.filter_firenze, R.string.filter_firenze),
            new FilterDef(213, R.drawable.filter_chicago, R.string.filter_chicago),


            //Lucky
            new FilterDef(2076, R.drawable.filter_sol, R.string.filter_sol),
            new FilterDef(2072, R.drawable.filter_luna, R.string.filter_luna),
            new FilterDef(2051, R.drawable.filter_stella, R.string.filter_stella),
            new FilterDef(2040, R.drawable.filter_flos, R.string.filter_flos),
            new FilterDef(2033, R.drawable.filter_viento, R.string.filter_viento),
            new FilterDef(2028, R.drawable.filter_terra, R.string.filter_terra),
            new FilterDef(2023, R.drawable.filter_aileen, R.string.filter_aileen),
            new FilterDef(2200, R.drawable.filter_caligo, R.string.filter_caligo),

            new FilterDef(2005, R.drawable.filter_faily, R.string.filter_faily),

            new FilterDef(2042, R.drawable.filter_phantasia, R.string.filter_phantasia),
            new FilterDef(2057, R.drawable.filter_vir, R.string.filter_vir),

            new FilterDef(2056, R.drawable.filter_mulier, R.string.filter_mulier),
            new FilterDef(2044, R.drawable.filter_natura, R.string.filter_natura),


            //Solid
            new FilterDef(125, R.drawable.filter_beige, R.string.filter_beige),
            new FilterDef(56, R.drawable.filter_teal, R.string.filter_teal),
            new FilterDef(97, R.drawable.filter_lavender, R.string.filter_lavender),
            new FilterDef(126, R.drawable.filter_champagne, R.string.filter_champagne),
            new FilterDef(103, R.drawable.filter_capri, R.string.filter_capri),
            new FilterDef(129, R.drawable.filter_aquamarine, R.string.filter_aquamarine),
            new FilterDef(5, R.drawable.filter_azure, R.string.filter_azure),
            new FilterDef(127, R.drawable.filter_viridian, R.string.filter_viridian),
            new FilterDef(39, R.drawable.filter_caribbean, R.string.filter_caribbean),
            new FilterDef(114, R.drawable.filter_peridot, R.string.filter_peridot),
            new FilterDef(6, R.drawable.filter_sapphire, R.string.filter_sapphire),
            new FilterDef(32, R.drawable.filter_emerald, R.string.filter_emerald),
            new FilterDef(54, R.drawable.filter_diamond, R.string.filter_diamond),
            new FilterDef(64, R.drawable.filter_topaz, R.string.filter_topaz),
            new FilterDef(70, R.drawable.filter_ruby, R.string.filter_ruby),
            new FilterDef(98, R.drawable.filter_amethyst, R.string.filter_amethyst),

            //Bright
            new FilterDef(2201, R.drawable.filter_basiom, R.string.filter_basiom),
            new FilterDef(2053, R.drawable.filter_libera, R.string.filter_libera),
            new FilterDef(2034, R.drawable.filter_anima, R.string.filter_anima),
            new FilterDef(2068, R.drawable.filter_oratio, R.string.filter_oratio),
            new FilterDef(2066, R.drawable.filter_verus, R.string.filter_verus),
            new FilterDef(2022, R.drawable.filter_opinio, R.string.filter_opinio),
            new FilterDef(2021, R.drawable.filter_amor, R.string.filter_amor),
            new FilterDef(2019, R.drawable.filter_spes, R.string.filter_spes),
            new FilterDef(2018, R.drawable.filter_odor, R.string.filter_odor),
            new FilterDef(2015, R.drawable.filter_naomi, R.string.filter_naomi),
            new FilterDef(2016, R.drawable.filter_pax, R.string.filter_pax),

            //Darkness
           new FilterDef(901, R.drawable.filter_bw_lip, R.string.filter_bw_lip),
           new FilterDef(16, R.drawable.filter_john, R.string.filter_john),
           new FilterDef(23, R.drawable.filter_paul, R.string.filter_paul),
           new FilterDef(24, R.drawable.filter_george, R.string.filter_george),
           new FilterDef(26, R.drawable.filter_ringo, R.string.filter_ringo),
           new FilterDef(19, R.drawable.filter_stuart, R.string.filter_stuart),
           new FilterDef(18, R.drawable.filter_pete, R.string.filter_pete),
           new FilterDef(29, R.drawable.filter_bw_red, R.string.filter_bw_red),
           new FilterDef(27, R.drawable.filter_bw_blue, R.string.filter_bw_blue),
           new FilterDef(28, R.drawable.filter_bw_green, R.string.filter_bw_green),

            //Jelly
            new FilterDef(124, R.drawable.filter_lovely, R.string.filter_lovely),
            new FilterDef(9, R.drawable.filter_holy, R.string.filter_holy),
            new FilterDef(52, R.drawable.filter_rosy, R.string.filter_rosy),
            new FilterDef(62, R.drawable.filter_sweet, R.string.filter_sweet),
            new FilterDef(105, R.drawable.filter_cheerful, R.string.filter_cheerful),
            new FilterDef(33, R.drawable.filter_fresh, R.string.filter_fresh),
            new FilterDef(76, R.drawable.filter_erotic, R.string.filter_erotic),
            new FilterDef(101, R.drawable.filter_romantic, R.string.filter_romantic),
            new FilterDef(51, R.drawable.filter_gloomy, R.string.filter_gloomy),

            //Denim
            new FilterDef(43, R.drawable.filter_ax, R.string.filter_ax),
            new FilterDef(42, R.drawable.filter_bx, R.string.filter_bx),
            new FilterDef(44, R.drawable.filter_cx, R.string.filter_cx),
            new FilterDef(69, R.drawable.filter_dx, R.string.filter_dx),
            new FilterDef(46, R.drawable.filter_gx, R.string.filter_gx),
            new FilterDef(102, R.drawable.filter_nx, R.string.filter_nx),
            new FilterDef(81, R.drawable.filter_yx, R.string.filter_yx),

            //Coffee
            new FilterDef(59, R.drawable.filter_americano, R.string.filter_americano),
            new FilterDef(60, R.drawable.filter_cappuccino, R.string.filter_cappuccino),
            new FilterDef(68, R.drawable.filter_coffee, R.string.filter_coffee),
            new FilterDef(74, R.drawable.filter_mocha, R.string.filter_mocha),
            new FilterDef(84, R.drawable.filter_macchiato, R.string.filter_macchiato),
            new FilterDef(67, R.drawable.filter_latte, R.string.filter_latte),

            //Tone Curve
            new FilterDef(12, R.drawable.filter_1905, R.string.filter_1905),
            new FilterDef(13, R.drawable.filter_1917, R.string.filter_1917),
            new FilterDef(15, R.drawable.filter_1923, R.string.filter_1923),
            new FilterDef(14, R.drawable.filter_1936, R.string.filter_1936),

            //Ombre
            new FilterDef(120, R.drawable.filter_ombre_x1, R.string.filter_ombre_x1),
            new FilterDef(121, R.drawable.filter_ombre_x2, R.string.filter_ombre_x2),
            new FilterDef(122, R.drawable.filter_ombre_x3, R.string.filter_ombre_x3),
            new FilterDef(123, R.drawable.filter_ombre_x4, R.string.filter_ombre_x4),
            new FilterDef(139, R.drawable.filter_ombre_x5, R.string.filter_ombre_x5),
            new FilterDef(116, R.drawable.filter_ombre_y1, R.string.filter_ombre_y1),
            new FilterDef(117, R.drawable.filter_ombre_y2, R.string.filter_ombre_y2),
            new FilterDef(118, R.drawable.filter_ombre_y3, R.string.filter_ombre_y3),
            new FilterDef(119, R.drawable.filter_ombre_y4, R.string.filter_ombre_y4),
            new FilterDef(138, R.drawable.filter_ombre_y5, R.string.filter_ombre_y5),

            //Fruits
            new FilterDef(34, R.drawable.filter_avocado, R.string.filter_avocado),
            new FilterDef(57, R.drawable.filter_blueberry, R.string.filter_blueberry),
            new FilterDef(115, R.drawable.filter_banana, R.string.filter_banana),
            new FilterDef(47, R.drawable.filter_olive, R.string.filter_olive),
            new FilterDef(75, R.drawable.filter_raspberry, R.string.filter_raspberry),
            new FilterDef(99, R.drawable.filter_eggplant, R.string.filter_eggplant),
            new FilterDef(128, R.drawable.filter_lime, R.string.filter_lime),

            //Soft vivid
            new FilterDef(86, R.drawable.filter_rainbow_r, R.string.filter_rainbow_r),
            new FilterDef(87, R.drawable.filter_rainbow_o, R.string.filter_rainbow_o),
            new FilterDef(88, R.drawable.filter_rainbow_y, R.string.filter_rainbow_y),
            new FilterDef(89, R.drawable.filter_rainbow_g, R.string.filter_rainbow_g),
            new FilterDef(90, R.drawable.filter_rainbow_b, R.string.filter_rainbow_b),
            new FilterDef(91, R.drawable.filter_rainbow_n, R.string.filter_rainbow_n),
            new FilterDef(92, R.drawable.filter_rainbow_v, R.string.filter_rainbow_v),

            //Effect
            new FilterDef(93, R.drawable.filter_dyestuff, R.string.filter_dyestuff),
            new FilterDef(95, R.drawable.filter_pencil, R.string.filter_pencil),

            //Blur
            new FilterDef(1002, R.drawable.filter_gausian, R.string.filter_gaussian_blur),
            new FilterDef(1003, R.drawable.filter_boxblur, R.string.filter_box_blur)

    };

    /**
     * Fifteen int values rising strictly from 8 to 177, published beside presets. As with presets,
     * final fixes only the reference, so any holder can overwrite an element in place and every
     * other reader will see the new value.
     */
    public static final int[] boundaries = {8, 19, 33, 44, 52, 66, 107, 118, 128, 136, 143, 148, 159, 167, 177};
}
