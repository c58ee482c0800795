package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx data binding's runtime (not served on Maven Central): a binding holds the
 * root view of its layout and the views in it that have ids, found once when it is made.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * The bindings here bind no variables, so there is no expression to evaluate again.
     */
    public void invalidateAll() {
    }

    /**
     * Puts the root at index 0 and each view below it whose id viewsWithIds maps to an index at
     * that index.
     */
    protected static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
                                      SparseIntArray viewsWithIds, boolean isRoot) {
        if (isRoot) {
            bindings[0] = view;
        } else {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(component, group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
