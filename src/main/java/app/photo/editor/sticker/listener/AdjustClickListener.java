package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * The adjust tool: the editor holds no panel for it, so its button stays hidden.
 */
public class AdjustClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public AdjustClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
