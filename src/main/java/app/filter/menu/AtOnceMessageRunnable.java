package app.filter.menu;

import android.view.View;

import colory.halloween.selfie.live.camera.R;

public class AtOnceMessageRunnable implements Runnable {

    public final View anchorView;
    public final ScreenLayoutController container;

    public AtOnceMessageRunnable(ScreenLayoutController container, View anchorView) {
        this.container = container;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // Offset from the bottom of the controller's view to half an anchor height above the
            // anchor's top, so the hint's bottom edge sits just above the anchor. For example,
            // view height 1000, anchor top 700 and anchor height 100 give 350.
            container.messageBox.showMessageBox(R.string.message_box_multi_capture_at_once,
                    (container.view.getHeight() - location[1])+anchorView.getHeight()/2);
        }
    }
}
