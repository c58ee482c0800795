/*
 * Checks, under Robolectric, how ShareIntents.createShareIntent turns a share type and a picture
 * Uri into an Intent. A type tied to one app yields a targeted ACTION_SEND only once that app's
 * activity is known to the package manager. Type 0 wraps an untargeted SEND in a chooser.
 */
package app.filter.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {
    private final Uri picture = Uri.parse("content://media/external/images/media/7");

    /** An installed target gets ACTION_SEND with the picture; a missing one gets nothing. */
    @Test
    public void installedTargetGetsSendWithThePicture() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is registered yet, so type 3 has no installed target and the result is null
        // rather than an intent that could not be started.
        assertNull(ShareIntents.createShareIntent(app, 3, picture));

        // Registering a single activity of the package is enough for the lookup to find the
        // target, and the intent then names that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
        Intent intent = ShareIntents.createShareIntent(app, 3, picture);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/jpeg", intent.getType());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals(picture, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking the flags checks only the read grant, so any other flag the method sets does not
        // fail the test.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** "More" (type 0) is one chooser around a SEND open to every app. */
    @Test
    public void moreIsOneChooser() {
        Intent chooser = ShareIntents.createShareIntent(RuntimeEnvironment.getApplication(), 0, picture);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
