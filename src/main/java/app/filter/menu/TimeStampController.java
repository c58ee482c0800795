/*
 * Holds the state shared by the time-stamp UI: the container, the renderer, the lazily created
 * selection view, the coach overlay and the saved position. The constructor wires the selection
 * button to a TimeSelectionClickListener. When the saved position points to a loaded stamp, it
 * restores that stamp and its saved draw rectangle on the renderer. TimeSelectionClickListener and
 * TimeSelectionHandler read and write these public fields directly.
 */
package app.filter.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;

import java.util.ArrayList;

import app.timestamp.dialog.TimeStampRenderer;

import app.camera.core.filter.common.CallbackRegistry;

public class TimeStampController
{

    public Activity activity;
    public CallbackRegistry timeTickHelper;
    public ViewGroup container;
    public View coachView;
    public TimeStampRenderer renderer;
    /**
     * Read once in the constructor and handed to the selection view when it is first inflated.
     */
    public int position;
    public View selectionButton;
    public TimeSelectionView timeSelectionView;

    /**
     * container must contain btn_time_selection, or setOnClickListener throws a
     * NullPointerException.
     */
    public TimeStampController(Activity activity, ViewGroup container, TimeStampRenderer renderer, CallbackRegistry timeTickHelper)
    {
        this.activity = activity;
        this.container = container;
        this.renderer = renderer;
        this.timeTickHelper = timeTickHelper;
        selectionButton = container.findViewById(R.id.btn_time_selection);
        selectionButton.setOnClickListener(new TimeSelectionClickListener(this));
        position = AppSettings.getTimeStampSelected(activity);
        // restore the previously selected stamp (positions are 1-based, 0 means none)
        if (position > 0 && renderer != null)
        {
            int index = position - 1;
            ArrayList<TimeStampManager.TimeStamp> stamps = TimeStampManager.loadAll(activity);
            // For example, position 3 gives index 2 and is restored only if at least three stamps
            // load; otherwise the renderer is left untouched.
            if (index < stamps.size())
            {
                renderer.setStamp(stamps.get(index));
                Rect rect = AppSettings.getTimeStampDrawRect(renderer.getContext());
                // A null saved rectangle keeps the renderer's current stampRect.
                if (rect != null)
                {
                    renderer.stampRect = rect;
                }
                renderer.enabled = true;
                renderer.invalidate();
            }
        }
    }

    /**
     * Closes at most one layer per call, the coach overlay before the selection view, and returns
     * whether it closed anything.
     */
    public boolean dismissIfVisible()
    {
        if (coachView != null && coachView.getVisibility() == View.VISIBLE)
        {
            coachView.setVisibility(View.GONE);
            return true;
        }
        if (timeSelectionView != null && timeSelectionView.visible)
        {
            timeSelectionView.setVisible(false);
            return true;
        } else
        {
            return false;
        }
    }
}
