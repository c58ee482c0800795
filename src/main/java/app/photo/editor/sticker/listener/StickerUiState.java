package app.photo.editor.sticker.listener;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

import app.decorate.BaseStickerView;

/**
 * Ties a sticker to the editor: the sticker asks it whether a panel is open, and after each
 * gesture takes its new place over the photo from it.
 */
public class StickerUiState implements StickerActivity.ActivityListener, BaseStickerView.TouchUpListener {

    public final StickerActivity activity;

    public StickerUiState(StickerActivity activity) {
        this.activity = activity;
    }
}
