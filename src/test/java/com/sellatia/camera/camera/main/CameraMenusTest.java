/*
 * Exercises the menus of the camera screen: filters with their intensity and favourites, beauty
 * smoothing, grid and multi-filter layouts, face masks, hashtag stickers, the hashtag list editor
 * and time stamps. Each test opens CameraActivity through the CameraScreenTest helpers, works the
 * menu views with clicks and touches, and then checks what reached the preview renderer and what
 * was stored in AppSettings or the default shared preferences. reopen is used to check that stored
 * choices come back after a restart. After a menu opens, the tests give the main looper a second
 * before touching its cells. The two native-graphics tests read real picture pixels.
 */
package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.filter.catalog.MaskCatalog;
import app.filter.menu.FaceSettings;
import app.filter.menu.TimeStampManager;
import app.filter.model.BeautyFilter;
import app.filter.model.FaceMaskFilter;
import app.filter.model.PreviewController;
import app.filter.model.TileFilterGroup;
import app.nativeads.HashTagListFragment;
import app.timestamp.dialog.TimeStampRenderer;
import colory.halloween.selfie.live.camera.R;
import colory.halloween.selfie.live.camera.Start;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;

/** The camera's menus, used on the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeviceCameraProfile.class)
public class CameraMenusTest extends CameraScreenTest {

    /**
     * Reads the stored mask choice straight from the default shared preferences; -1 means nothing
     * has been stored.
     */
    private static int maskIndex(CameraActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_mask_index", -1);
    }

    /**
     * Lets one second of main-looper time pass, so delayed work posted to the main looper runs
     * before the next step.
     */
    private static void layOut() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * A down, one second of looper time, then an up at the same point. The pause outlasts the
     * platform's long-press timeout, so the view sees a long press instead of a tap.
     */
    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        layOut();
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        layOut();
    }

    @Test
    public void aPickedFilterRendersAndIsStoredWithItsIntensityAndALongPressMakesItAFavourite() {
        CameraActivity activity = open();
        click(activity, R.id.rlt_cam_filter);
        layOut();
        // Tapping cell 133 of the filter strip selects filter 133. The preview controller's index,
        // the renderer's filter, the stored camera filter and the shown name all follow.
        tap(cell(activity, R.id.filter_container, 133), 5, 5);
        PreviewController preview = activity.mCurrentModule.mUI.mPreviewController;
        assertEquals(133, preview.filterIndex);
        assertNotNull(preview.renderer.filter);
        assertEquals(133, AppSettings.getCameraFilter(activity));
        assertEquals(activity.getString(R.string.filter_butter),
                ((TextView) activity.findViewById(R.id.filter_name)).getText().toString());

        layOut();
        SeekBar intensity = activity.findViewById(R.id.seekbar_filter);
        // A touch at a quarter of the bar's width sets the intensity to 0.25 within 0.05, and the
        // same value is stored for filter 133.
        touch(intensity, MotionEvent.ACTION_DOWN, intensity.getWidth() / 4f, 5);
        touch(intensity, MotionEvent.ACTION_UP, intensity.getWidth() / 4f, 5);
        assertEquals(0.25f, preview.intensity, 0.05f);
        assertEquals(preview.intensity, AppSettings.getFilterValue(activity, 133), 0.001f);

        SubMenuContainer strip = activity.findViewById(R.id.filter_container);
        // Long presses toggle the favourite. The first adds 133 to the stored favourites and
        // raises the strip's count by one; the second removes it and brings the count back.
        int favourites = strip.favoriteCount;
        longPress(cell(activity, R.id.filter_container, 133));
        assertTrue(AppSettings.getFilterFavorites(activity).contains(133));
        assertEquals(favourites + 1, strip.favoriteCount);
        longPress(cell(activity, R.id.filter_container, 133));
        assertFalse(AppSettings.getFilterFavorites(activity).contains(133));
        assertEquals(favourites, strip.favoriteCount);
    }

    @Test
    public void theBeautyLevelComesBackAfterARestartAndClearSetsTheCamerasDefault() {
        CameraActivity activity = open();
        click(activity, R.id.rlt_cam_beauty);
        layOut();
        SeekBar level = activity.findViewById(R.id.seekbar_skinsmoothing);
        // A touch at a quarter of the width sets the smoothing bar. The stored level is progress
        // over max; for example, a progress of 25 on a max of 100 gives 0.25.
        touch(level, MotionEvent.ACTION_DOWN, level.getWidth() / 4f, 5);
        touch(level, MotionEvent.ACTION_UP, level.getWidth() / 4f, 5);
        float stored = level.getProgress() / (float) level.getMax();

        // After the restart, the bar and the renderer's beauty filter both start from the stored
        // level.
        activity = reopen();
        level = activity.findViewById(R.id.seekbar_skinsmoothing);
        BeautyFilter beauty = activity.mCurrentModule.mUI.mPreviewController.renderer.beautyFilter;
        assertEquals(0.25f, stored, 0.05f);
        assertEquals(stored, level.getProgress() / (float) level.getMax(), 0.001f);
        assertEquals(stored, beauty.smoothLevel, 0.001f);

        // A confirmed clear does not zero the smoothing; it returns it to the camera's default
        // level.
        tap(activity.findViewById(R.id.btn_clear), 5, 5);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0.5f, beauty.smoothLevel, 0.001f); // the front camera's default
    }

    @Test
    public void aLayoutSetsTheGridAndAMultiFilterLayoutTilesTheStoredFilters() {
        CameraActivity activity = open();
        // A stored filter list for division 101, two ids separated by a space, is written before
        // the menu opens, so the multi-filter tab can read it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("app_pref_camera_multifilter_key_division_101", "132 133").apply();
        click(activity, R.id.btn_multicapture);
        layOut();
        tap(cell(activity, R.id.multicapture_container, 5), 5, 5); // 2 x 2
        // Choosing the layout gives the renderer a 2 by 2 tile grid and gives the capture view two
        // columns.
        PreviewController preview = activity.mCurrentModule.mUI.mPreviewController;
        assertEquals(2, preview.renderer.tileGrid.columns);
        assertEquals(2, preview.renderer.tileGrid.rows);
        assertEquals(2, activity.mCurrentModule.mUI.mCaptureView.cols);

        // The multi-filter tab puts a tile filter group into the renderer with one tile for each
        // stored id: 2 columns by 1 row for ids 132 and 133. The renderer's own grid drops back to
        // a single column.
        click(activity, R.id.tab_multifilter);
        TileFilterGroup tiles = preview.filterGroup;
        assertTrue(preview.renderer.filters.contains(tiles));
        assertEquals(2, tiles.columns);
        assertEquals(1, tiles.rows);
        assertArrayEquals(new int[]{132, 133}, activity.mCurrentModule.mUI.mScreenLayoutController.selectedFilterIds);
        assertEquals(1, preview.renderer.tileGrid.columns);
    }

    @Test
    public void aMaskIsDrawnAndStartsFaceDetectionAndNoneStopsIt() {
        CameraActivity activity = open();
        click(activity, R.id.rlt_cam_sticker);
        layOut();
        RecyclerView masks = activity.findViewById(R.id.rcv_mask_list_sticker);
        // Position 1 is the first real mask; position 0 is none. Choosing it adds a mask filter
        // and starts face detection: the processor runs with a detector, and the module has
        // started the preview callback.
        tap(masks.findViewHolderForAdapterPosition(1).itemView, 5, 5);
        PhotoUI ui = activity.mCurrentModule.mUI;
        assertNotNull(ui.mPreviewController.renderer.maskFilter);
        assertTrue(ui.mPreviewCallbackProcessor.running);
        assertNotNull(ui.mPreviewCallbackProcessor.detector);
        assertTrue(activity.mCurrentModule.mPreviewCallbackStarted);

        // another mask retires the first one's filter; the chosen mask is back at the next start
        FaceMaskFilter first = ui.mPreviewController.renderer.maskFilter;
        tap(masks.findViewHolderForAdapterPosition(2).itemView, 5, 5);
        assertTrue(ui.mPreviewController.renderer.retiredFilters.contains(first));
        // The stored index is read before the restart; afterwards it must be the same, and the
        // mask filter must be rebuilt at start.
        int chosen = maskIndex(activity);
        activity = reopen();
        ui = activity.mCurrentModule.mUI;
        assertEquals(chosen, maskIndex(activity));
        assertNotNull(ui.mPreviewController.renderer.maskFilter);

        click(activity, R.id.rlt_cam_sticker);
        layOut();
        masks = activity.findViewById(R.id.rcv_mask_list_sticker);
        tap(masks.findViewHolderForAdapterPosition(0).itemView, 5, 5); // none
        // Picking none removes the mask filter, stops the processor, drops its detector and stores
        // index 0.
        assertNull(ui.mPreviewController.renderer.maskFilter);
        assertFalse(ui.mPreviewCallbackProcessor.running);
        assertNull(ui.mPreviewCallbackProcessor.detector);
        assertEquals(0, maskIndex(activity));
    }

    @Test
    public void aHashtagIsDrawnAsASticker() {
        CameraActivity activity = open();
        click(activity, R.id.rlt_cam_sticker);
        click(activity, R.id.tab_hashtag);
        layOut();
        // The first hashtag item's kind is both its cell id in the hashtag strip and the mask
        // index that gets stored. Tapping the cell gives the renderer's mask filter a bitmap.
        MaskCatalog.FaceMask hashtag = activity.mCurrentModule.mUI.mMaskController.hashtagItems[0];
        tap(cell(activity, R.id.hashtag_container, hashtag.kind), 5, 5);
        assertNotNull(activity.mCurrentModule.mUI.mPreviewController.renderer.maskFilter.maskBitmap);
        assertEquals(hashtag.kind, maskIndex(activity));
    }

    @Test
    public void aHashtagDeletedInTheListEditorIsGoneAfterBack() {
        CameraActivity activity = open();
        click(activity, R.id.rlt_cam_sticker);
        click(activity, R.id.tab_hashtag);
        // The add button opens the list editor fragment in the gallery container.
        click(activity, R.id.btn_add_hashtag);
        HashTagListFragment editor = (HashTagListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fml_cam_gallery);
        layOut();
        // the remove button's picture stays within the button, beside the tag
        ImageView remove = editor.getListView().getChildAt(0).findViewById(R.id.click_remove);
        // The drawable's bounds are mapped through the image matrix into view coordinates, so a
        // left edge of 0 or more means the picture is not pushed past the button's left side.
        RectF drawn = new RectF(remove.getDrawable().getBounds());
        remove.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.left >= 0);

        // The list is read before the delete. Confirming the removal of row 0 and pressing back
        // leaves one tag fewer, and the former second tag is now first.
        List<FaceSettings.PhotoSetting> tags = AppSettings.getHashtagList(activity);
        remove.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        layOut();
        editor.rootView.findViewById(R.id.btn_back).performClick();
        List<FaceSettings.PhotoSetting> stored = AppSettings.getHashtagList(activity);
        assertEquals(tags.size() - 1, stored.size());
        assertEquals(tags.get(1).text, stored.get(0).text);
    }

    /**
     * Types the title into the open stamp dialog, presses OK, and runs the main looper so the
     * result is applied.
     */
    private static void confirmStamp(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.time_stamp_title)).setText(title);
        dialog.findViewById(R.id.dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A grid position is one more than the stored list index: position 1 reads entry 0.
     */
    private static TimeStampManager.TimeStamp stored(CameraActivity activity, int index) {
        return TimeStampManager.loadAll(activity).get(index - 1);
    }

    /** Native graphics: the stamp's pixels are drawn into the picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {Start.DeviceCamera.class, Start.DeviceWithoutRenderScript.class})
    public void aStampLandsInThePictureWhereThePreviewShowsIt() throws Exception {
        CameraActivity activity = open();
        click(activity, R.id.btn_time_selection);
        TimeSelectionView stamps = activity.findViewById(R.id.time_selection_view);
        // Picking grid item 1 turns on a stamp. Its centre is taken as a fraction of the stamp
        // view's width and height, so it can be placed on a picture of any size.
        stamps.gridView.performItemClick(null, 1, 1);
        TimeStampRenderer stamp = activity.mCurrentModule.mUI.mTimeStampRenderer;
        float x = stamp.stampRect.exactCenterX() / stamp.getWidth();
        float y = stamp.stampRect.exactCenterY() / stamp.getHeight();
        click(activity, R.id.shutter_button);
        waitFor(() -> activity.mAfterCapture != null && activity.mAfterCapture.sourceBitmap != null);
        Bitmap picture = activity.mAfterCapture.sourceBitmap;
        // The same fractions are scaled to the picture; for example, 0.5 of a 1000 px width gives
        // 500. The 40 by 40 px square around that point must hold at least one pixel with
        // luminance above 0.5.
        int cx = (int) (x * picture.getWidth()), cy = (int) (y * picture.getHeight());
        int drawn = 0;
        for (int i = cx - 20; i < cx + 20; i++) {
            for (int j = cy - 20; j < cy + 20; j++) {
                drawn += Color.luminance(picture.getPixel(i, j)) > 0.5f ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);
    }

    @Test
    public void aDDayStampIsAddedEditedAndDeletedStoredAndDrawn() {
        CameraActivity activity = open();
        click(activity, R.id.btn_time_selection);
        click(activity, R.id.btn_add_time);
        // what the user types shows on the dialog's white background
        assertNotEquals(Color.WHITE, ((EditText) ShadowDialog.getLatestDialog()
                .findViewById(R.id.time_stamp_title)).getCurrentTextColor());
        // The new stamp is stored as a countdown at the grid's current position. It becomes the
        // renderer's stamp, enabled and with a bitmap.
        confirmStamp("Trip");
        TimeSelectionView stamps = activity.findViewById(R.id.time_selection_view);
        int index = stamps.getPosition();
        assertEquals("Trip", stored(activity, index).text);
        assertTrue(stored(activity, index).isCountdown());
        TimeStampRenderer renderer = activity.mCurrentModule.mUI.mTimeStampRenderer;
        assertEquals("Trip", renderer.stamp.text);
        assertTrue(renderer.enabled && renderer.bitmap != null);

        // In edit mode, clicking the stamp's item opens the dialog again, and the new title
        // replaces the stored text at the same index.
        click(activity, R.id.btn_edit_time);
        stamps.gridView.performItemClick(null, index, index);
        confirmStamp("Holiday");
        assertEquals("Holiday", stored(activity, index).text);

        // In remove mode, a click and a confirm delete the stamp. No stored stamp keeps the title,
        // and the renderer is disabled.
        click(activity, R.id.btn_remove_time);
        stamps.gridView.performItemClick(null, index, index);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (TimeStampManager.TimeStamp stamp : TimeStampManager.loadAll(activity)) {
            assertFalse("Holiday".equals(stamp.text));
        }
        assertFalse(renderer.enabled);
    }
}
