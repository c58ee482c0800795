/*
 * Binds the sticker-frame pager layout to typed fields. The constructor maps tagged views from the
 * root into a two-slot array, hands slot 1 to the base class as the list, and keeps slot 0 as the
 * root layout. It then marks itself dirty and requests a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import colory.halloween.selfie.live.camera.R;

public class FragmentStickerFramePagerBinding extends StickerPagerBinding  {

    public static final SparseIntArray indexMap = new SparseIntArray();

    static {
        // Index 1 is kept for this RecyclerView id, and index 0 for the root view.
        indexMap.put(R.id.rcv_fragment_sticker_frame_pager, 1);
    }

    // views
    public long dirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public FragmentStickerFramePagerBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root));
    }

    private FragmentStickerFramePagerBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Zero local observable fields are registered. The cast throws if the view at slot 1 is
        // not a RecyclerView.
        super(component, root, 0, (RecyclerView) bindings[1]);

        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);

        // Stores this binding on the root view under the dataBinding tag, so it can be found from
        // that view later.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1L;
        }

        invalidateAll();
    }

    private static Object[] mapBindings(DataBindingComponent component, View root) {
        // The size of 2 covers the highest index in indexMap plus one.
        Object[] initMap = new Object[2];
        ViewDataBinding.mapBindings(component, root, initMap, indexMap, true);
        return initMap;
    }

}
