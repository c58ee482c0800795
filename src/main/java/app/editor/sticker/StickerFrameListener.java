package app.editor.sticker;

/**
 * Callback pair for clicks in the sticker frame: its shop header and its tab strip.
 */
public interface StickerFrameListener {
    void onShopClick();

    void onExpandClick();
}
