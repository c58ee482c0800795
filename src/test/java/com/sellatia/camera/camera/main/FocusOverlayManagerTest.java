/*
 * Checks when FocusOverlayManager captures relative to autofocus, using a stub listener and a stub
 * UI that only count autoFocus and capture calls. The manager gets continuous-picture and auto
 * focus modes, the parameters of shadow camera 0 and a 480x640 preview. A snap with no focus
 * running captures at once, while a snap made during a shutter-down focus waits for the autofocus
 * result.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FocusOverlayManagerTest {
    /**
     * Counters bumped by the listener stub; JUnit makes a new test instance each time, so they
     * start at zero.
     */
    private int autoFocusCalls;
    private int captures;
    private FocusOverlayManager manager;

    @Before
    public void setUp() {
        CameraSettingsTest.addCameras();
        // Opens camera 0 only to get its parameters for the manager; the shadow cameras must be
        // registered first.
        Camera.Parameters params = Camera.open(0).getParameters();
        FocusOverlayManager.Listener listener = new FocusOverlayManager.Listener() {
            @Override public void autoFocus() { autoFocusCalls++; }
            @Override public void cancelAutoFocus() { }
            @Override public boolean capture() { captures++; return true; }
            @Override public void startFaceDetection() { }
            @Override public void stopFaceDetection() { }
            @Override public void setFocusParameters() { }
        };
        FocusOverlayManager.FocusUI ui = new FocusOverlayManager.FocusUI() {
            @Override public boolean hasFaces() { return false; }
            @Override public void clearFocus() { }
            @Override public void setFocusPosition(int x, int y) { }
            @Override public void onFocusStarted() { }
            @Override public void onFocusSucceeded(boolean timeout) { }
            @Override public void onFocusFailed(boolean timeout) { }
            @Override public void pauseFaceDetection() { }
            @Override public void resumeFaceDetection() { }
        };
        manager = new FocusOverlayManager(new ComboPreferences(RuntimeEnvironment.getApplication()),
                new String[] {"continuous-picture", "auto"}, params, listener, false,
                Looper.getMainLooper(), ui);
        manager.setPreviewSize(480, 640);
    }

    @Test
    public void snapWithoutFocusCapturesAtOnce() {
        manager.doSnap();
        assertEquals(0, autoFocusCalls);
        assertEquals(1, captures);
    }

    @Test
    public void snapWhileFocusingCapturesWhenFocusEnds() {
        // Shutter down starts autofocus, so the snap that follows is held back instead of
        // capturing.
        manager.onShutterDown();
        assertEquals(1, autoFocusCalls);
        manager.doSnap();
        assertEquals(0, captures);
        // The autofocus result arrives, and the held snap now captures exactly once.
        manager.onAutoFocus(false, true);
        assertEquals(1, captures);
    }
}
