/*
 * Responds to page changes for a StickerFrameFragment, reading and updating its pendingPages,
 * pagerAdapter and stickerGroups.
 */
package app.sticker.frame;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.model.StickerGroup;
import app.model.StickerItem;
import app.picker.adapter.StickerGridAdapter;

public class StickerPageChangeListener implements ViewPager.OnPageChangeListener {

    public final StickerFrameFragment fragment;

    public StickerPageChangeListener(StickerFrameFragment owner){
        this.fragment = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(fragment.pendingPages.contains(position)){
            // Integer.valueOf makes remove drop the value position rather than the element at
            // index position, which remove(int) would do.
            fragment.pendingPages.remove(Integer.valueOf(position));
            // The position is already off the pending list even when getPage returns null and
            // nothing more happens.
            StickerPagerFragment frag = (StickerPagerFragment) fragment.pagerAdapter.getPage(position);
            if(frag != null){
                StickerGroup category = fragment.stickerGroups.get(position);
                if(category == null){
                    throw new NullPointerException();
                }
                ArrayList<StickerItem> items = new ArrayList<>();
                // The page's list and the adapter's items are the same instance, so later
                // additions reach both.
                frag.stickers = items;
                StickerGridAdapter gridAdapter = frag.adapter;
                gridAdapter.items = items;
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
