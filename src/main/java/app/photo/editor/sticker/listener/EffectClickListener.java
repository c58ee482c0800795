package app.photo.editor.sticker.listener;

import android.view.View;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

/**
 * The effect tool: the editor holds no panel for it, so its button stays hidden.
 */
public class EffectClickListener implements View.OnClickListener {

    public final StickerActivity activity;

    public EffectClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
