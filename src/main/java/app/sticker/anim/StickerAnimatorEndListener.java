/*
 * Animator end listener built with a StickerEditorView controller. Its onAnimationEnd goes
 * straight to the AnimatorListenerAdapter implementation, which does nothing.
 */
package app.sticker.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sellatia.camera.photoeditor.activity.StickerActivity;

public class StickerAnimatorEndListener extends AnimatorListenerAdapter {
    private final StickerActivity.StickerEditorView controller;

    public StickerAnimatorEndListener(StickerActivity.StickerEditorView controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
