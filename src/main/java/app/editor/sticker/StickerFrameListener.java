package app.editor.sticker;

/**
 * Callback pair for undo and redo requests from the frame.
 */
public interface StickerFrameListener {
    void onUndo();

    void onRedo();
}
