package com.sellatia.camera.camera.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.filter.catalog.MaskCatalog;
import app.filter.menu.TimeStampManager;
import app.filter.model.PreviewController;
import app.filter.model.TileFilterGroup;
import app.timestamp.dialog.TimeStampRenderer;
import colory.halloween.selfie.live.camera.R;
import colory.halloween.selfie.live.camera.Start;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;

/** The camera's menus (M1-M6), used on the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeviceCameraProfile.class)
public class CameraMenusTest extends CameraScreenTest {

    private static int maskIndex(CameraActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_mask_index", -1);
    }

    private static void layOut() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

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
        tap(cell(activity, R.id.filter_container, 133), 5, 5);
        PreviewController preview = activity.mCurrentModule.mUI.mPreviewController;
        assertEquals(133, preview.filterIndex);
        assertNotNull(preview.renderer.filter);
        assertEquals(133, AppSettings.getCameraFilter(activity));
        assertEquals(activity.getString(R.string.filter_butter),
                ((TextView) activity.findViewById(R.id.filter_name)).getText().toString());

        layOut();
        SeekBar intensity = activity.findViewById(R.id.seekbar_filter);
        touch(intensity, MotionEvent.ACTION_DOWN, intensity.getWidth() / 4f, 5);
        touch(intensity, MotionEvent.ACTION_UP, intensity.getWidth() / 4f, 5);
        assertEquals(0.25f, preview.intensity, 0.05f);
        assertEquals(preview.intensity, AppSettings.getFilterValue(activity, 133), 0.001f);

        SubMenuContainer strip = activity.findViewById(R.id.filter_container);
        int favourites = strip.favoriteCount;
        longPress(cell(activity, R.id.filter_container, 133));
        assertTrue(AppSettings.getFilterFavorites(activity).contains(133));
        assertEquals(favourites + 1, strip.favoriteCount);
        longPress(cell(activity, R.id.filter_container, 133));
        assertFalse(AppSettings.getFilterFavorites(activity).contains(133));
        assertEquals(favourites, strip.favoriteCount);
    }

    @Test
    public void aLayoutSetsTheGridAndAMultiFilterLayoutTilesTheStoredFilters() {
        CameraActivity activity = open();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("app_pref_camera_multifilter_key_division_101", "132 133").apply();
        click(activity, R.id.btn_multicapture);
        layOut();
        tap(cell(activity, R.id.multicapture_container, 5), 5, 5); // 2 x 2
        PreviewController preview = activity.mCurrentModule.mUI.mPreviewController;
        assertEquals(2, preview.renderer.tileGrid.columns);
        assertEquals(2, preview.renderer.tileGrid.rows);
        assertEquals(2, activity.mCurrentModule.mUI.mCaptureView.cols);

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
        tap(masks.findViewHolderForAdapterPosition(1).itemView, 5, 5);
        PhotoUI ui = activity.mCurrentModule.mUI;
        assertNotNull(ui.mPreviewController.renderer.maskFilter);
        assertTrue(ui.mPreviewCallbackProcessor.running);
        assertNotNull(ui.mPreviewCallbackProcessor.detector);
        assertTrue(activity.mCurrentModule.mPreviewCallbackStarted);

        tap(masks.findViewHolderForAdapterPosition(0).itemView, 5, 5); // none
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
        MaskCatalog.FaceMask hashtag = activity.mCurrentModule.mUI.mMaskController.hashtagItems[0];
        tap(cell(activity, R.id.hashtag_container, hashtag.kind), 5, 5);
        assertNotNull(activity.mCurrentModule.mUI.mPreviewController.renderer.maskFilter.maskBitmap);
        assertEquals(hashtag.kind, maskIndex(activity));
    }

    private static void confirmStamp(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.time_stamp_title)).setText(title);
        dialog.findViewById(R.id.dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TimeStampManager.TimeStamp stored(CameraActivity activity, int index) {
        return TimeStampManager.loadAll(activity).get(index - 1);
    }

    @Test
    public void aDDayStampIsAddedEditedAndDeletedStoredAndDrawn() {
        CameraActivity activity = open();
        click(activity, R.id.btn_time_selection);
        click(activity, R.id.btn_add_time);
        confirmStamp("Trip");
        TimeSelectionView stamps = activity.findViewById(R.id.time_selection_view);
        int index = stamps.getPosition();
        assertEquals("Trip", stored(activity, index).text);
        assertTrue(stored(activity, index).isCountdown());
        TimeStampRenderer renderer = activity.mCurrentModule.mUI.mTimeStampRenderer;
        assertEquals("Trip", renderer.stamp.text);
        assertTrue(renderer.enabled && renderer.bitmap != null);

        click(activity, R.id.btn_edit_time);
        stamps.gridView.performItemClick(null, index, index);
        confirmStamp("Holiday");
        assertEquals("Holiday", stored(activity, index).text);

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
