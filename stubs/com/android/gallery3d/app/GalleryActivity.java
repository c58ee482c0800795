package com.android.gallery3d.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the system gallery app's activity: it has no screen and closes at once, so its
 * caller gets RESULT_CANCELED, as when the user backs out of the gallery.
 */
public class GalleryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
