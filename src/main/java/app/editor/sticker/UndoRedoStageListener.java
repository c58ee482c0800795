/*
 * Empty marker interface; StickerPresenter casts it to StickerActivity.
 */
package app.editor.sticker;

public interface UndoRedoStageListener {
}
