package app.sticker.view;

import android.view.View;

import com.sellatia.camera.photoeditor.customview.TextStickerFrameLayout;

import app.photo.editor.ui.decor.sticker.listener.TextStickerListener;

/**
 * Holds the frame a sticker sits in, so the sticker can have it laid out again after it moves
 * itself to the front.
 */
public class TextStickerHolder implements TextStickerListener {
    public View view;

    public TextStickerHolder(TextStickerFrameLayout frame) {
        this.view = frame;
    }
}
