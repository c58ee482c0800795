/*
 * Sets up the camera screen for the tests that extend this class and gives them helpers to drive
 * it. open asks Start to host the devices, sets up the activity, grants its permissions and then
 * creates the GL surfaces over the decor view. It keeps the controller, which close and reopen
 * later tear down. touch, tap and click send events or clicks and then idle the main looper so
 * that posted work runs, waitFor polls a condition, and camera and cell reach into the activity's
 * current module and its menu strips.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.filter.menu.FilterItem;
import colory.halloween.selfie.live.camera.Start;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

/** The camera screen as a user starts it, on the device, user and GL thread that Start plays. */
public abstract class CameraScreenTest {
    /**
     * Set by each open call; close and reopen destroy whatever activity it holds, so open must
     * have run first.
     */
    ActivityController<? extends CameraActivity> controller;

    /** Started, permission allowed, GL surface made: the preview runs. */
    CameraActivity open(Class<? extends CameraActivity> type, Intent intent) {
        // Devices are hosted before setup, and GL surfaces are created only after permissions,
        // once the activity and its decor view exist.
        Start.hostDevices();
        controller = Robolectric.buildActivity(type, intent).setup();
        Start.allowPermissions(controller);
        Start.createGlSurfaces(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** The camera is released, as on leaving the app. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    CameraActivity open() {
        return open(CameraActivity.class, null);
    }

    /**
     * Destroys the current activity the way close does before opening a fresh CameraActivity with
     * no intent.
     */
    CameraActivity reopen() {
        controller.pause().stop().destroy();
        return open();
    }

    /**
     * Polls up to 500 rounds with a 10 ms sleep each, about 5 seconds, idling the main looper
     * every round so that callbacks posted from other threads get delivered; the final assertion
     * fails the test if the condition never held.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idles only after the up event, so listeners that post to the main looper react to the
        // whole tap.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Camera camera(CameraActivity activity) {
        return activity.mCurrentModule.mCameraDevice.getCamera();
    }

    /** The cell of the item with this id in a strip. */
    static ImageMenuView cell(CameraActivity activity, int strip, int kind) {
        ViewGroup cells = ((SubMenuContainer) activity.findViewById(strip)).container;
        // Searches from the last child backwards, so when two cells share a kind the later one
        // wins; cells with no item are skipped.
        for (int i = cells.getChildCount() - 1; i >= 0; i--) {
            FilterItem item = ((ImageMenuView) cells.getChildAt(i)).getItem();
            if (item != null && item.kind == kind) {
                return (ImageMenuView) cells.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + kind);
    }
}
