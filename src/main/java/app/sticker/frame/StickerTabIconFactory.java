/*
 * Creates the icon view for each sticker tab from the owning StickerFrameFragment's defaultIconRes
 * and tabIconPaths, so those must be filled before the strip is attached to the pager. Position 0
 * shows the built-in drawable when one exists; other positions load their asset path through
 * Picasso, with a placeholder shown until it arrives.
 */
package app.sticker.frame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import colory.halloween.selfie.live.camera.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

public class StickerTabIconFactory implements SmartTabLayout.TabProvider{

    public final StickerFrameFragment owner;
    public final LayoutInflater inflater;

    public StickerTabIconFactory(StickerFrameFragment owner, LayoutInflater inflater){
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public View createTabView(final ViewGroup container, final int position, PagerAdapter adapter) {
        ImageView icon = (ImageView) inflater.inflate(R.layout.layout_tab_icon_header, container, false);

        // defaultIconRes 0 means there is no Default page, so position 0 is a folder tab and takes
        // the path branch.
        if(position == 0 && owner.defaultIconRes != 0){
            icon.setImageResource(owner.defaultIconRes);
        }
        else if(owner.tabIconPaths[position] != null) {
            String stickerPath = "file:///android_asset/" + owner.tabIconPaths[position];
            Picasso.get().load(stickerPath)
                    .resize(100, 0)
                    .centerCrop()
                    .tag(owner.activity)
                    .placeholder(R.drawable.ic_sticker_placeholder)
                    .into(icon, null);
        }

        // Each call installs an equivalent listener on the container, replacing the previous one;
        // a click on the container forwards to onExpandClick when a listener exists.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(owner.listener != null) {
                    owner.listener.onExpandClick();
                }
            }
        });

        return icon;
    }
}
