/*
 * Drives the logo submenu and stamps the chosen logo onto photos. The constructor fills a
 * SubMenuContainer with LogoTable.logos. Picking an item updates the preview ImageView, stores the
 * item's index and refreshes the preview through callback. drawLogo later reads the logo
 * preference and the stored index, sizes the logo with computeLogoRect and may draw it into the
 * bitmap.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

import app.filter.catalog.LogoTable;
import app.nativeads.SubMenuListener;

public class LogoSubMenu extends BaseMenuController implements SubMenuChangeListener {

    public SubMenuContainer subMenu;
    public static final FilterItem[] logos = LogoTable.logos;
    public CameraMenuTag callback;

    public LogoSubMenu(Activity activity, View bindView) {
        super(activity, bindView);

        if (subMenu == null) {
            subMenu = (SubMenuContainer) view.findViewById(R.id.logo_container);
            subMenu.setImageMenuLayout(R.layout.image_menu_logo);
            subMenu.setOnSubMenuChangedListener(this);
            subMenu.setSelectionStyleAlpha(true);
            subMenu.setItems(logos);
            bindShowHideClicks(view.findViewById(R.id.photo_logo), getAnchorView().findViewById(R.id.btn_submenu_close));
        }
    }

    /**
     * Returns null when the logo preference is off; otherwise it returns the computed rectangle
     * for every kind. Only items whose kind is not 0 are drawn into the bitmap, while
     * onSubMenuChanged shows kind-0 items in the preview ImageView instead. The stored index,
     * which defaults to 0, must be a valid position in logos.
     */
    public static Rect drawLogo(Context context, Bitmap bitmap) {
        boolean displayLogo = AppSettings.isPrefEnabled(context, "app_pref_settings_logo_key");
        if (!displayLogo)
            return null;

        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int index = prefs.getInt("pref_photo_logo_index", 0);
            Resources res = context.getResources();
            Drawable logoDrawable = res.getDrawable(logos[index].resId);

            int targetWidth = bitmap.getWidth();
            int targetHeight = bitmap.getHeight();

            int logoWidth = logoDrawable.getIntrinsicWidth();
            int logoHeight = logoDrawable.getIntrinsicHeight();
            Rect targetRect = new Rect(0, 0, targetWidth, targetHeight);
            Rect logoRect = computeLogoRect(targetRect, logoWidth, logoHeight);

            if (logos[index].kind == 0) {
                // return the area. No logo drawing.

            } else {
                logoDrawable.setBounds(logoRect);
                // draw the logo
                Canvas canvas = new Canvas(bitmap);
                logoDrawable.draw(canvas);
            }
            return logoRect;
        }
    }

    @Override
    public void onSubMenuChanged(ImageMenuView menuView, FilterItem item, boolean selected) {
        if (item != null) {
            ImageView imgView = (ImageView) view.findViewById(R.id.photo_logo);
            if (item.kind == 0)
                imgView.setImageResource(item.resId);
            else
                imgView.setImageDrawable(null);
            // The index comes from indexOfById(logos, item.kind) and is saved through
            // AppSettings.setPhotoLogoIndex. callback is cast to SubMenuListener, so any non-null
            // callback must be one, or the cast throws ClassCastException.
            AppSettings.setPhotoLogoIndex(activity, indexOfById(logos, item.kind));

            if (callback != null) {
                ((SubMenuListener)callback).fragment.updatePreview();
                ((SubMenuListener)(callback)).fragment.setSaveMode (true);
                ((SubMenuListener)(callback)).fragment.deleteOrSaveButton.setEnabled (true);
            }
        }
    }

    /**
     * The logo is scaled by the shorter target side over 950 and pinned to the bottom-right
     * corner. For a 1900x1000 target and a 200x100 logo: scale is 1000/950, the logo becomes
     * 210x105, the rect starts at (1690, 895, 1900, 1000), and a margin of 38 moves it to (1652,
     * 857, 1862, 962).
     */
    public static Rect computeLogoRect(Rect targetRect, int logoWidth, int logoHeight) {
        int w = targetRect.width();
        int h = targetRect.height();
        int smaller = Math.min(w, h);
        int ref = 950;
        float scale = (float) smaller / ref;

        float percent = 0.02f;
        int marginHorizontal = (int) (targetRect.width() * percent);

        int logoW = (int) (logoWidth * scale);
        int logoH = (int) (logoHeight * scale);
        Rect resultRect = new Rect(targetRect.right - logoW, targetRect.bottom - logoH, targetRect.right, targetRect.bottom);
        // The margin is taken from the width alone but applied on both axes.
        resultRect.offset(-marginHorizontal, -marginHorizontal);

        return resultRect;
    }

    @Override
    public void onSubMenuOpened(ImageMenuView menuView) {

    }

    @Override
    public View getAnchorView() {
        return view.findViewById(R.id.submenu_logo);
    }

}
