package com.android.gallery3d.filtershow;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the system gallery app's photo editor: it has no screen and closes at once, so its
 * caller gets RESULT_CANCELED, as when the user backs out of the editor unchanged.
 */
public class FilterShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
