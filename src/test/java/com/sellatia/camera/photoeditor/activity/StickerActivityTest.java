/*
 * Robolectric tests for StickerActivity. Each test opens the editor on a 200x300 PNG with EXIF
 * orientation 6 and most add the first built-in sticker through the sticker sheet. They then drive
 * touches, buttons, sliders and back, and read the activity's and the sticker's fields. Helpers
 * build multi-pointer MotionEvents, draw one frame of the window so view sizes and drawn state
 * exist before touches, and idle the main looper after each tap so posted work has run before the
 * asserts.
 */
package com.sellatia.camera.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellatia.camera.camera.main.Storage;
import com.sellatia.camera.main.activity.SaveActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.model.StickerItem;
import app.sticker.frame.StickerPagerFragment;
import app.sticker.view.StickerView;
import colory.halloween.selfie.live.camera.R;
import colory.halloween.selfie.live.camera.Start;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    private StickerActivity activity;

    /** The editor as the viewer opens it: a photo path and its EXIF orientation (6: turned 90). */
    @Before
    public void openPhoto() throws Exception {
        // Picasso gets its context from this provider, which Robolectric does not start by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The PNG is 200 wide and 300 high; orientation 6 turns it a quarter, so the loaded
            // original is wider than tall, as the first test checks.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("path", photo.getPath()).putExtra("orientation", 6);
        activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // Runs what setup posted to the main thread, so the sticker sheet and photo are in place
        // before a test starts.
        ShadowLooper.idleMainLooper();
    }

    private StickerView addSticker() {
        // Page 0 is the built-in tab. Tapping its first item adds that sticker; the looper's clock
        // then moves a second so delayed work posted by the tap runs, and a frame is drawn before
        // the new selection is returned.
        StickerPagerFragment page = (StickerPagerFragment) activity.shopFragment.pagerAdapter.getPage(0);
        RecyclerView.ViewHolder first = page.binding.recyclerView.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.imv_item_sticker_frame).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        render();
        return activity.selectedSticker;
    }

    /** A tap, then the main thread runs what it posted (the editor's buttons take one tap at a time). */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Draws a frame, as the screen does before the user can touch what it shows. */
    private void render() {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A Matrix's nine values come out row by row, so MTRANS_X and MTRANS_Y read the sticker's
     * on-screen translation.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Builds one event with a pointer per x, y pair, ids 0 upward, with down time and event time
     * both now and all meta, button, device, edge, source and flag values 0. The obtained event is
     * recycled back to the pool after dispatch.
     */
    private void touch(View view, int action, float... xy) {
        // For example, four floats give two pointers: pointer 0 at (xy[0], xy[1]) and pointer 1 at
        // (xy[2], xy[3]).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The sheet holds the built-in tab and one tab per asset folder; picking a sticker adds it. */
    @Test
    public void pickingAStickerAddsItAndShowsItsMenu() {
        assertTrue(activity.originalBitmap.getWidth() > activity.originalBitmap.getHeight());
        // Three pages: the built-in tab plus one per asset folder, with page 1 titled ghosts.
        assertEquals(3, activity.shopFragment.pagerAdapter.getCount());
        assertEquals("ghosts", activity.shopFragment.pagerAdapter.getPageTitle(1));
        StickerView sticker = addSticker();
        assertNotNull(sticker);
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.llOptionMenu.getVisibility());
        // After a pick the sheet rests at its collapsed offset, within 0.1 px.
        assertEquals(activity.collapsedTranslationY, activity.layoutBottomSticker.getTranslationY(), 0.1f);
    }

    /** A drag moves the sticker, and it keeps its place on the photo when the photo is panned. */
    @Test
    public void draggedStickerFollowsThePannedPhoto() {
        StickerView sticker = addSticker();
        float[] start = values(sticker.getStickerMatrix());
        // 40 px in from the sticker's top-left lands on its body, away from the delete icon at
        // that corner.
        float x = start[Matrix.MTRANS_X] + 40;
        float y = start[Matrix.MTRANS_Y] + 40;
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.stickerContainer, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(activity.stickerContainer, MotionEvent.ACTION_UP, x + 30, y + 20);
        float[] moved = values(sticker.getStickerMatrix());
        // A drag of (30, 20) shifts the sticker's translation by the same amount, within half a
        // pixel.
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(start[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.5f);

        // onScroll distances are previous position minus current, so (-10, -5) is a pan of the
        // photo by (+10, +5), and the sticker must move with it.
        activity.editorView.new ScrollListener().onScroll(null, null, -10, -5);
        float[] panned = values(sticker.getStickerMatrix());
        assertEquals(moved[Matrix.MTRANS_X] + 10, panned[Matrix.MTRANS_X], 0.5f);
        assertEquals(moved[Matrix.MTRANS_Y] + 5, panned[Matrix.MTRANS_Y], 0.5f);

        // a sticker that can't be read adds nothing and leaves the one there in place
        activity.onItemSelected(new StickerItem(), 0);
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(panned[Matrix.MTRANS_X], values(sticker.getStickerMatrix())[Matrix.MTRANS_X], 0.5f);
    }

    /** The delete icon at the selected sticker's top-left corner removes it. */
    @Test
    public void deleteIconRemovesTheSticker() {
        StickerView sticker = addSticker();
        float[] m = values(sticker.getStickerMatrix());
        // A single ACTION_DOWN 2 px inside the top-left corner hits the delete icon; no UP is
        // needed to remove the sticker.
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, m[Matrix.MTRANS_X] + 2, m[Matrix.MTRANS_Y] + 2);
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertNull(activity.selectedSticker);
        assertEquals(View.INVISIBLE, activity.llOptionMenu.getVisibility());
    }

    /** The flip icon at the bottom-left corner mirrors what is drawn, also after a turn. */
    @Test
    public void flipIconMirrorsTheTurnedSticker() {
        StickerView sticker = addSticker();
        // Turning right then drawing a frame leaves the turned bitmap in the sticker before the
        // flip is tried.
        click(activity.buttonRotateRight);
        render();
        Bitmap turned = sticker.getSavedStickerBitmap();
        // stickerRect is in the sticker's own coordinates; mapping its bottom-left corner through
        // the matrix gives where that corner sits on screen after the turn.
        float[] at = {sticker.stickerRect.left + 2, sticker.stickerRect.bottom - 2};
        sticker.getStickerMatrix().mapPoints(at);
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The flip yields a different bitmap object from the turned one; only identity is checked.
        assertNotSame(turned, sticker.getSavedStickerBitmap());
    }

    /** Turning two fingers by a quarter turn turns the sticker by 90 degrees (snapped). */
    @Test
    public void twoFingersRotateTheSticker() {
        StickerView sticker = addSticker();
        float[] m = values(sticker.getStickerMatrix());
        // A point 64 px in from the sticker's top-left, taken as its centre.
        float cx = m[Matrix.MTRANS_X] + 64;
        float cy = m[Matrix.MTRANS_Y] + 64;
        // Pointer index 1 is packed into the action, so this event is the second finger going
        // down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // The fingers start level, 40 px apart, then move to (-1, -20) and (1, 20) from the
        // centre, about 87 degrees round. That snaps to a quarter turn, which matrixRotation
        // reports as -90.
        touch(activity.stickerContainer, pointerDown, cx - 20, cy, cx + 20, cy);
        touch(activity.stickerContainer, MotionEvent.ACTION_MOVE, cx - 1, cy - 20, cx + 1, cy + 20);
        assertEquals(-90f, sticker.matrixRotation(sticker.getStickerMatrix()), 0.5f);
    }

    /** A two-finger quarter turn turns the photo by 90 degrees (snapped), and a second turn goes on from there. */
    @Test
    public void twoFingersTurnThePhoto() {
        View photo = activity.editorView;
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        for (int turn = 1; turn <= 2; turn++) {
            touch(photo, MotionEvent.ACTION_DOWN, 80, 100);
            touch(photo, pointerDown, 80, 100, 120, 100);
            // Same gesture on the photo: level at x 80 and 120, then nearly upright, about 87
            // degrees. For a rotation by t the matrix has MSKEW_X = -sin t and MSCALE_X = cos t,
            // so the absolute atan2 is |t|: 90 after one turn, and 180 after the second, which
            // adds to the first.
            touch(photo, MotionEvent.ACTION_MOVE, 99, 80, 101, 120);
            touch(photo, MotionEvent.ACTION_UP, 99, 80);
            float[] m = values(activity.imageMatrix);
            assertEquals(90f * turn, Math.abs(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_X], m[Matrix.MSCALE_X]))), 0.5f);
        }
    }

    /** The opacity panel opens on the selected sticker; back closes it and restores the opacity. */
    @Test
    public void opacityPanelOpensAndBackRestores() {
        StickerView sticker = addSticker();
        click(activity.llTransparent);
        assertEquals(View.VISIBLE, activity.llOptionTransparent.getVisibility());
        // Progress 100 reads back as alpha 100, so the slider sets the sticker's alpha directly.
        activity.skbStickerOpacity.setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.llOptionTransparent.getVisibility());
        // Back closes the panel and puts the opacity back to 255, the value before the slider
        // moved.
        assertEquals(255, sticker.getBitmapAlpha());
    }

    /** The blur slider blurs the sticker's pixels: by the app's own blur, as the device has no RenderScript. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = Start.DeviceWithoutRenderScript.class)
    public void theBlurSliderBlursTheSticker() {
        StickerView sticker = addSticker();
        Bitmap sharp = sticker.getSavedStickerBitmap();
        click(activity.llBlur);
        activity.sbBlur.setProgress(60);
        assertFalse(sharp.sameAs(sticker.getSavedStickerBitmap()));
    }

    /**
     * A 10 px diagonal stroke on the eraser view, then a frame so the erased pixels are drawn.
     */
    private void stroke(float x, float y) {
        touch(activity.eraserView, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.eraserView, MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(activity.eraserView, MotionEvent.ACTION_UP, x + 10, y + 10);
        render();
    }

    /** Erasing makes a step; undo and redo move through the steps; a new stroke ends redo. */
    @Test
    public void eraserStrokesUndoAndRedo() {
        StickerView sticker = addSticker();
        click(activity.llEraser);
        assertNotNull(activity.eraserView);
        assertEquals(View.VISIBLE, activity.flEraserSticker.getVisibility());
        float[] m = values(sticker.getStickerMatrix());
        stroke(m[Matrix.MTRANS_X] + 30, m[Matrix.MTRANS_Y] + 30);
        // The stack holds 2 after one stroke and 1 after undo, so its bottom entry is the state
        // before any stroke.
        assertEquals(2, activity.eraserView.undoStack.size());
        assertTrue(activity.buttonUndo.isEnabled());

        click(activity.buttonUndo);
        assertEquals(1, activity.eraserView.undoStack.size());
        assertTrue(activity.buttonRedo.isEnabled());
        click(activity.buttonRedo);
        assertEquals(2, activity.eraserView.undoStack.size());

        // Undo, then a fresh stroke: redo turns off, since the undone step can no longer come
        // back.
        click(activity.buttonUndo);
        stroke(m[Matrix.MTRANS_X] + 50, m[Matrix.MTRANS_Y] + 50);
        assertFalse(activity.buttonRedo.isEnabled());

        // Done hands the eraser's bitmap to the sticker as stickerBitmap, drops the eraser view
        // and leaves the alpha at 255.
        Bitmap erased = activity.eraserView.getSourceBitmap();
        click(activity.doneEraser);
        assertNull(activity.eraserView);
        assertEquals(erased, sticker.stickerBitmap);
        assertEquals(255, sticker.getBitmapAlpha());
    }

    /** Done writes a PNG into the app's folder, then opens SaveActivity with its path. */
    @Test
    public void doneSavesPngAndOpensSaveActivity() throws Exception {
        addSticker();
        click(activity.buttonDone);
        // Saving finishes later, so the test polls up to 100 times, 20 ms apart, about 2 s, idling
        // the looper each time so the posted start of SaveActivity can run.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("param_path");
        // The PNG lands under Storage.DIRECTORY, and the file has bytes.
        assertTrue(path.startsWith(Storage.DIRECTORY) && path.endsWith(".png"));
        assertTrue(new File(path).length() > 0);
    }
}
