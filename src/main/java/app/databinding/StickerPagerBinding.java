/*
 * Base binding for sticker pager layouts. It exposes the list view supplied by a subclass and
 * passes the remaining arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class StickerPagerBinding extends ViewDataBinding {

    // views
    public final RecyclerView recyclerView;

    public StickerPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

}
