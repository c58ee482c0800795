package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx data binding's runtime (not served on Maven Central). It inflates a layout
 * and makes its binding class, which is named after the layout as the data binding compiler names
 * it (fragment_sticker_frame_pager: app.databinding.FragmentStickerFramePagerBinding).
 */
public final class DataBindingUtil {
    private static final String BINDING_PACKAGE = "app.databinding.";

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        for (String word : root.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!word.isEmpty()) {
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        name.append("Binding");
        try {
            return (T) Class.forName(name.toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no binding " + name + " for this layout", e);
        }
    }
}
