/*
 * Runs the capture flash: the overlay view becomes visible at 0.3 opacity and fades to fully
 * transparent over 300 ms, then is hidden again. Only one animator is kept, so a new flash
 * replaces one still running.
 */
package com.sellatia.camera.camera.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The camera screen's animations: the white flash over the preview when a picture is taken.
 */
public class AnimationManager {
    public static final float FLASH_ALPHA_START = 0.3f;
    public static final int FLASH_DURATION = 300;

    public ObjectAnimator mFlashAnim;

    public void startFlashAnimation(final View flashOverlay) {
        // Cancelling fires the old animator's end listener, which hides the overlay; the new
        // animator's start listener then shows it again.
        if (mFlashAnim != null && mFlashAnim.isRunning()) {
            mFlashAnim.cancel();
        }
        mFlashAnim = ObjectAnimator.ofFloat(flashOverlay, "alpha", FLASH_ALPHA_START, 0f);
        mFlashAnim.setDuration(FLASH_DURATION);
        mFlashAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flashOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset explicitly so that a cancelled fade does not leave the overlay
                // partly opaque.
                flashOverlay.setAlpha(0f);
                flashOverlay.setVisibility(View.GONE);
            }
        });
        mFlashAnim.start();
    }
}
