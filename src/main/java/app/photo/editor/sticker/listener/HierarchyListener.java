package app.photo.editor.sticker.listener;

import android.view.View;
import android.view.ViewGroup;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Watches the sticker container: a removed sticker drops out of the saved bitmaps. (The delete
 * icon that removes it also reports a selection change, which clears the selection.)
 */
public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final StickerActivity activity;

    public HierarchyListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        activity.stickerBitmaps.remove(child);
    }
}
