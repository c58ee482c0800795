/*
 * Tab-click hook for the sticker tab strip that keeps its owning StickerFrameFragment and does
 * nothing when a tab is clicked.
 */
package app.sticker.frame;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class StickerTabClickListener implements SmartTabLayout.OnTabClickListener {

    public final StickerFrameFragment fragment;

    public StickerTabClickListener(StickerFrameFragment owner){
        this.fragment = owner;
    }

    @Override
    public void onTabClicked(int position) {

    }
}
