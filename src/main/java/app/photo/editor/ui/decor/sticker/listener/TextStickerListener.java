package app.photo.editor.ui.decor.sticker.listener;

/**
 * What a sticker tells the frame it sits in; see TextStickerHolder.
 */
public interface TextStickerListener {
}
