/*
 * Builds a tabbed sticker picker: a ViewPager of StickerPagerFragment pages under a SmartTabLayout
 * strip of icon tabs. onCreateView gathers every int field of DrawableIds whose name starts with
 * "s__" into one "Default" page. It then adds one page for each subfolder of the assets "stickers"
 * directory, counting pages with nextId so that each page's "id" equals its pager position. The
 * tab icon factory, page-change listener and tab-click listener all get this fragment and read its
 * public fields, so those fields must be filled before setViewPager builds the tabs.
 */
package app.sticker.frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import colory.halloween.selfie.live.camera.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.res.drawable.DrawableIds;
import app.editor.sticker.StickerFrameListener;
import app.model.StickerGroup;

public class StickerFrameFragment extends Fragment{

    private static final String KEY_SELECTED_STICKER_POS = "selectedStickerPos";
    private static final String KEY_SELECTED_STICKER = "selectedSticker";
    private static final String KEY_CATEGORY_NAME = "name";

    /**
     * Set in onAttach only when the host context implements StickerFrameListener and null
     * otherwise, which is why each call site checks it for null.
     */
    public StickerFrameListener listener;

    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView expandButton;
    public FragmentPagerItemAdapter pagerAdapter;
    public FragmentActivity activity;

    /**
     * Pager positions whose page still waits for data; the page-change listener removes a position
     * the first time that page is selected.
     */
    public List<Integer> pendingPages;//track viewpages which haven't got data
    /**
     * Pager position of the folder named by the "selectedSticker" argument; stays -1 when no
     * folder matches.
     */
    public int selectedTab = -1;
    public int selectedPosition;
    /**
     * Zero means no built-in drawable was found, and the tab factory then treats position 0 as a
     * folder tab.
     */
    public int defaultIconRes = 0;
    /**
     * Raised by one for each page added, so it always equals the number of pages so far and the
     * position of the next page.
     */
    public int nextId = 0;

    public String[] stickerFolders;
    /**
     * Asset path of each tab's icon, indexed by pager position; when a Default page exists, slot 0
     * stays null because that tab uses defaultIconRes.
     */
    public String[] tabIconPaths;
    public List<StickerGroup> stickerGroups;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        tabLayout = view.findViewById(R.id.stl_fragment_sticker_frame);
        viewPager = view.findViewById(R.id.vpg_fragment_sticker_frame);
        expandButton = view.findViewById(R.id.imv_sticker_frame_expand);
        view.findViewById(R.id.rlt_fragment_sticker_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onShopClick();
                }
            }
        });

        // selectedSticker is a folder name compared with the asset folder names below;
        // selectedPosition is forwarded to the matching page as "click_item".
        String selectedSticker = null;
        if (getArguments() != null) {
            selectedSticker = getArguments().getString(KEY_SELECTED_STICKER, null);
            selectedPosition = getArguments().getInt(KEY_SELECTED_STICKER_POS, -1);
            String categoryName = getArguments().getString(KEY_CATEGORY_NAME, null);
            boolean isDarkTheme = getArguments().getBoolean("darkTheme", false);
            if(isDarkTheme){
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.sticker_background_dark));
            }
        }

        pendingPages = new ArrayList<>();
        stickerGroups = new ArrayList<>();

        FragmentPagerItems pages = new FragmentPagerItems(getActivity());

        // Reflection walks the declared fields of DrawableIds; getInt ignores its instance
        // argument for static fields, and fields that are not int constants throw and are skipped.
        Class res = DrawableIds.class;
        Field[] fields = res.getDeclaredFields();

        List<Integer> stickerDrawable = null;
        if (fields != null && fields.length > 0) {
            stickerDrawable = new ArrayList<Integer>();
            for (Field field : fields) {
                try {
                    int resourceId = field.getInt(DrawableIds.class);
                    String fieldName = field.getName();
                    // Only names with the "s__" prefix count, kept in whatever order
                    // getDeclaredFields returns them.
                    if(fieldName.startsWith("s__")) {
                        stickerDrawable.add(resourceId);
                    }
                } catch (Exception e) {
                    // fields that are not readable int constants are skipped
                }
            }
        }

        // drawableCount is 0 or 1 and offsets folder pages in tabIconPaths; with a Default page
        // and folders {a, b}, the array has 3 slots, a at 1 and b at 2.
        int drawableCount = 0;
        if (stickerDrawable != null && stickerDrawable.size() > 0) {
            // all built-in drawables share the single "Default" tab
            drawableCount = 1;
            // The first drawable found becomes the Default tab's icon.
            defaultIconRes = stickerDrawable.get(0);
            Bundle b = new Bundle();
            b.putIntegerArrayList("sticker_drawable",(ArrayList<Integer>)stickerDrawable);
            b.putInt("id", nextId);
            pages.add(FragmentPagerItem.of("Default", 1f, StickerPagerFragment.class, b));
            nextId+=1;
        }

        try {
            // On IOException stickerFolders stays null, so no folder pages are added and only the
            // toast reports it.
            stickerFolders = activity.getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Cannot load stickers!", Toast.LENGTH_LONG).show();
        }

        if(stickerFolders!= null && stickerFolders.length > 0) {
            tabIconPaths = new String[drawableCount + stickerFolders.length];
            for(int i=0; i< stickerFolders.length; i++) {
                try {
                    String[] stickers = activity.getAssets().list("stickers/" + stickerFolders[i]);
                    // The first entry the folder lists becomes that tab's icon path.
                    tabIconPaths[drawableCount + i] = "stickers/" + stickerFolders[i] + "/" + stickers[0];
                    Bundle b = new Bundle();
                    b.putString("sticker_list", stickerFolders[i]);
                    b.putInt("id", nextId);
                    // When this folder is the requested one, its position is remembered and the
                    // page gets the item index to preselect.
                    if(selectedSticker != null && selectedSticker.equals(stickerFolders[i])) {
                        selectedTab = nextId;
                        b.putInt("click_item", selectedPosition);
                    }
                    pages.add(FragmentPagerItem.of(stickerFolders[i], 1f, StickerPagerFragment.class, b));
                    nextId+=1;
                } catch (IOException e) {
                    // A folder that cannot be listed gets no page and nextId is not advanced, so
                    // page ids stay equal to positions.
                    e.printStackTrace();
                }
            }
        }

        pagerAdapter = new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);

        final LayoutInflater tabInflater = LayoutInflater.from(activity);
        // The tab provider is set before setViewPager, which creates the tab views from the
        // adapter.
        tabLayout.setCustomTabView(new StickerTabIconFactory(this, tabInflater));

        tabLayout.setOnTabClickListener(new StickerTabClickListener(this));

        tabLayout.setViewPager(viewPager);
        // Jumps to the requested folder's page; selectedTab is a pager position because ids equal
        // positions.
        if(selectedTab > 0){
            viewPager.setCurrentItem(selectedTab);
        }
        // Registered after setCurrentItem, so the initial jump does not reach
        // StickerPageChangeListener.
        tabLayout.setOnPageChangeListener(new StickerPageChangeListener(this));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the cast fails, listener stays null and shop and expand clicks do nothing.
            listener = (StickerFrameListener) context;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the event listener interface
        }
    }



}
