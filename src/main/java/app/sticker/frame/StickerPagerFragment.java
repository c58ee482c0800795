/*
 * Shows one page of stickers as a RecyclerView grid. onCreateView fills the stickers list from one
 * source chosen by the arguments: a file-system directory in "path", drawable ids in
 * "sticker_drawable", or an assets subfolder named by "sticker_list". It then may report a
 * preselected item to the host and builds a StickerGridAdapter whose selection listener is that
 * host. The binding is kept across view recreations, so the list and adapter are built once per
 * fragment instance.
 */
package app.sticker.frame;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import colory.halloween.selfie.live.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.databinding.StickerPagerBinding;
import app.editor.sticker.StickerHost;
import app.model.StickerItem;
import app.picker.adapter.StickerGridAdapter;
import com.camera.app.ui.util.StickerFormats;

public class StickerPagerFragment extends Fragment {
    public List<StickerItem> stickers;
    public StickerGridAdapter adapter;
    public StickerPagerBinding binding;
    /**
     * Set in onAttach only when the context implements StickerHost; onAttach runs before
     * onCreateView, so it is known when a preselection is reported.
     */
    public StickerHost host;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = getArguments().getInt("id", -1);
        // binding is null only on the first call; later calls return the same root view without
        // inflating or reloading.
        if(binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sticker_frame_pager, container,  false);
            stickers = new ArrayList<>();
            Bundle bundle = getArguments();
            if(bundle != null){
                String path = bundle.getString("path", null);

                ArrayList<Integer> drawables = getArguments().getIntegerArrayList("sticker_drawable");
                // A non-empty "path" wins, then "sticker_drawable", then the assets folder; the
                // Default page from StickerFrameFragment carries only drawables, and folder pages
                // carry only "sticker_list".
                if(path != null && !path.equals("")){
                    loadStickersFromDir(path, getArguments().getString("title"));
                }
                else if(drawables != null){
                    for (Integer drawable : drawables) {
                        StickerItem item = new StickerItem(drawable);
                        stickers.add(item);
                    }
                }
                else {
                    String folder = getArguments().getString("sticker_list");
                    try {
                        String[] filenames = getActivity().getAssets().list("stickers/" + folder);
                        for (String filename : filenames) {
                            StickerItem item = new StickerItem(-1, "stickers/" + folder + "/" + filename);
                            stickers.add(item);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // -1 stands for no color given; only pages loaded from an assets folder apply
                    // it.
                    int bgColor = getArguments().getInt("bg_color", -1);
                    if(bgColor != -1){
                        binding.getRoot().setBackgroundColor(bgColor);
                    }
                }

                // click_item indexes the list just built; with 10 stickers, 3 selects the fourth,
                // while -1 or 10 selects nothing.
                int position = getArguments().getInt("click_item", -1);
                if(stickers != null &&  position < stickers.size() && position >= 0) {
                    StickerItem selectedSticker = stickers.get(position);
                    if (host != null) {
                        host.onItemSelected(selectedSticker, position);
                    }
                }
            }

            // The adapter gets the same list instance that stickers refers to.
            adapter = new StickerGridAdapter(stickers, getActivity());
            adapter.selectListener = host;
            binding.recyclerView.setHasFixedSize(true);
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float gridItemSize = getResources().getDimension(R.dimen.sticker_gllery_grid_item_image_size);
            // Columns are the screen width divided by the item size, truncated: 1080 px over 200
            // px gives 5.4, so 5 columns.
            int spanCount = (int)(displayMetrics.widthPixels / gridItemSize);
            binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
            binding.recyclerView.setAdapter(adapter);
        }
        return binding.getRoot();
    }

    /**
     * Replaces stickers with a new list; a missing directory or an empty one leaves it empty.
     * Files are sorted by path name before filtering. The lowercased name is compared with each
     * entry of StickerFormats.extensions as stored, so only lowercase entries can match: if the
     * list holds "png", a file named Cat.PNG is accepted.
     */
    public void loadStickersFromDir(String path, String category){
        stickers = new ArrayList<>();
        File dir = new File(path);
        if(dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    String filename = files[i].getName();
                    boolean acceptStickerFormat = false;
                    for (int j = 0; j < StickerFormats.extensions.length; j++) {
                        if (filename.toLowerCase().endsWith(StickerFormats.extensions[j])) {
                            acceptStickerFormat = true;
                            break;
                        }
                    }
                    if (acceptStickerFormat) // Check extension name
                    {
                        // The absolute path identifies the file, and category is the caller's
                        // title.
                        StickerItem item = new StickerItem(files[i].getAbsolutePath(), "", category, "");
                        stickers.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (StickerHost) context;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the event listener interface
        }
    }
}
