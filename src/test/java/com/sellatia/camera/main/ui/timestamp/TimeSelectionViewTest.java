/*
 * A Robolectric test that deletes custom time stamps through the selection view that
 * TimeStampController opens, then checks the stored selection index and the stamps that remain.
 * Two custom stamps are saved after the presets, and the stored choice is set to the second one
 * before the controller is built and its button clicked. The delete helper repeats one user
 * deletion: remove mode on, item click, confirm.
 */
package com.sellatia.camera.main.ui.timestamp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.camera.core.filter.common.CallbackRegistry;
import app.filter.menu.TimeStampController;
import app.filter.menu.TimeStampManager;
import app.filter.menu.TimeStampManager.TimeStamp;
import colory.halloween.selfie.live.camera.R;
import com.sellatia.camera.main.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class TimeSelectionViewTest {

    /**
     * Removal takes three steps in order: remove mode is checked, the grid click raises a confirm
     * dialog, and its positive button commits. Idling the main looper then runs whatever the
     * deletion posted.
     */
    private static void delete(TimeSelectionView view, int position) {
        view.removeToggle.setChecked(true);
        // The position is passed as both position and item id, and no clicked child view is given.
        view.onItemClick(view.gridView, null, position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Deleting a stamp before the chosen one keeps that stamp chosen; deleting it chooses none. */
    @Test
    public void deletingStampsKeepsTheStoredChoiceRight() {
        // A bare activity whose content is a root holding a button with id btn_time_selection;
        // clicking that button later gives the controller its selection view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button button = new Button(activity);
        button.setId(R.id.btn_time_selection);
        root.addView(button);
        activity.setContentView(root);
        // Grid index of the first custom stamp, one past the presets. For example, with 3 presets,
        // Trip sits at 4 and Exam at 5.
        int first = TimeStampManager.PRESETS.length + 1;
        TimeStampManager.saveAll(activity, new ArrayList<>(Arrays.asList(
                new TimeStamp("Trip", "2030-06-01", true), new TimeStamp("Exam", "2030-07-01", true))));
        AppSettings.setTimeStampSelected(activity, first + 1);

        TimeStampController controller = new TimeStampController(activity, root, null, new CallbackRegistry(activity));
        button.performClick();
        TimeSelectionView view = controller.timeSelectionView;

        // Trip goes, so Exam moves down one index and the stored choice drops from first + 1 to
        // first, still naming Exam.
        delete(view, first);
        assertEquals(first, AppSettings.getTimeStampSelected(activity));
        assertEquals("Exam", view.adapter.getItemAt(view.getPosition()).text);

        // Exam now sits at first and is the chosen stamp, so deleting it resets the choice to 0
        // and leaves only the presets.
        delete(view, first);
        assertEquals(0, AppSettings.getTimeStampSelected(activity));
        assertEquals(TimeStampManager.PRESETS.length, TimeStampManager.loadAll(activity).size());
    }
}
