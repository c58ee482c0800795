/*
 * Sets up the camera beauty menu, binding animated clicks to its trigger view and the close button
 * inside the bottom overlay container, which also serves as the anchor.
 */
package app.filter.menu;

import android.app.Activity;
import android.view.View;

import colory.halloween.selfie.live.camera.R;

/**
 * 카메라 뷰티 메뉴 처리
 */
public class BeautyController extends BaseMenuController {

    public BeautyController(Activity activity, View contentView) {
        super(activity, contentView);

        bindAnimatedClicks(
                view.findViewById(R.id.rlt_cam_beauty),
                getAnchorView().findViewById(R.id.btn_submenu_close));
    }

    @Override
    public View getAnchorView() {
        return view.findViewById(R.id.bottom_overlay_container);
    }

    @Override
    public void setVisibilityImmediate(boolean visible) {
        // Goes through the base class's animated visibility path.
        super.animateVisibility(visible);
    }
}
