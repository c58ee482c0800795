/*
 * Index -1 together with a null colour bitmap marks a sticker with no tint, the opposite of what a
 * swatch tap in ColorAdapter sets.
 */
package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * Gives the sticker its own colours back.
 */
public class PickerClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public PickerClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSticker.setColorStickerIndex(-1);
        activity.selectedSticker.setColorBitmap(null);
    }
}
