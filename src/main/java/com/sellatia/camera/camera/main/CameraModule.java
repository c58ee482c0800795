/*
 * Declares the calls CameraActivity forwards to its module: lifecycle steps split around the
 * activity's own super call, key, back and result events, orientation, and the save-service
 * connection.
 */
package com.sellatia.camera.camera.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

/**
 * A camera screen module as CameraActivity hosts it: the activity hands on its lifecycle, keys
 * and results.
 */
public interface CameraModule {
    void init(CameraActivity activity, View parent);

    void onPauseBeforeSuper();

    void onPauseAfterSuper();

    void onResumeBeforeSuper();

    void onResumeAfterSuper();

    void onConfigurationChanged(Configuration config);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * true means the module consumed back, and CameraActivity then skips its default handling.
     */
    boolean onBackPressed();

    /**
     * As with back, true stops the activity's default key handling.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onUserInteraction();

    void onOrientationChanged(int orientation);

    void onMediaSaveServiceConnected(MediaSaveService service);

    void installIntentFilter();

    boolean updateStorageHintOnResume();

    boolean arePreviewControlsVisible();

    void onPreviewTextureCopied();

    void onCaptureTextureCopied();
}
