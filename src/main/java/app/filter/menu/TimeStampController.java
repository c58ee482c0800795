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
    public TimeStampRenderer controller;
    public int position;
    public View selectionButton;
    public TimeSelectionView timeSelectionView;

    /**
     * viewgroup must contain btn_time_selection, or setOnClickListener throws a
     * NullPointerException.
     */
    public TimeStampController(Activity activity1, ViewGroup viewgroup, TimeStampRenderer timestamprenderer, CallbackRegistry callbackregistry)
    {
        activity = activity1;
        container = viewgroup;
        controller = timestamprenderer;
        timeTickHelper = callbackregistry;
        selectionButton = viewgroup.findViewById(R.id.btn_time_selection);
        selectionButton.setOnClickListener(new TimeSelectionClickListener(this));
        position = AppSettings.getTimeStampSelected(activity);
        // restore the previously selected stamp (positions are 1-based, 0 means none)
        if (position > 0 && controller != null)
        {
            int i = position - 1;
            ArrayList<TimeStampManager.TimeStamp> stamps = TimeStampManager.loadAll(activity);
            // A stored position past the end of the list is ignored. Position 5 with four stamps
            // gives index 4, which fails this check.
            if (i < stamps.size())
            {
                controller.setStamp(stamps.get(i));
                Rect rect = AppSettings.getTimeStampDrawRect(controller.getContext());
                // Keeps the renderer's current rect when none was saved.
                if (rect != null)
                {
                    controller.stampRect = rect;
                }
                controller.enabled = true;
                controller.invalidate();
            }
        }
    }

    /**
     * Dismisses at most one layer per call, coach first, so two calls are needed when both are
     * visible. Returns true only if something was hidden.
     */
    public boolean dismissIfVisible()
    {
        if (coachView != null && coachView.getVisibility() == 0)
        {
            coachView.setVisibility(8);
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
