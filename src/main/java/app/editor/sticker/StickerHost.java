/*
 * Callback for when a sticker item is picked in a given tab.
 */
package app.editor.sticker;

import app.model.StickerItem;

public interface StickerHost {
    void onItemSelected(StickerItem item, int tabPosition);
}
