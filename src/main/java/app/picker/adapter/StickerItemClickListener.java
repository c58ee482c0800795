/*
 * Click handler for one sticker cell: onClick passes the item and position captured at bind time
 * to the adapter's selectListener, which it reads at click time, through onItemSelected.
 */
package app.picker.adapter;

import android.view.View;

import app.model.StickerItem;

public class StickerItemClickListener implements View.OnClickListener {

    private final StickerGridAdapter adapter;
    private final StickerItem item;
    private final int position;

    public StickerItemClickListener(StickerGridAdapter adapter, StickerItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectListener.onItemSelected(item, position);
    }
}
