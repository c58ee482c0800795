package app.res.drawable.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A sticker list page: its RecyclerView is bound by the subclass's view binding.
 */
public class BaseStickerFragment extends Fragment {
    public RecyclerView recyclerView;
}
