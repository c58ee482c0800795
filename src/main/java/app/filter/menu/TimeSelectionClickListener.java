/*
 * Click handler for the time-stamp button. On the first click it inflates the selection view into
 * the controller's container and wires it to the tick helper, the loaded stamps, a
 * TimeSelectionHandler and the saved position; every click then shows it. When AppSettings reports
 * a positive new-indicator value, it writes 0 to a preference key and inflates a coach overlay
 * that hides itself when tapped. All state lives in the owning TimeStampController.
 */
package app.filter.menu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;

public class TimeSelectionClickListener
    implements android.view.View.OnClickListener
{

    public final TimeStampController owner;

    @Override
    public void onClick(View view)
    {
        // the selection view is inflated lazily on first use
        if (owner.timeSelectionView == null)
        {
            if (owner.timeSelectionView == null)
            {
                owner.activity.getLayoutInflater().inflate(R.layout.time_selection_view, owner.container, true);
                owner.timeSelectionView = (TimeSelectionView)owner.container.findViewById(R.id.time_selection_view);
                owner.timeSelectionView.setTimeTickHelper(owner.timeTickHelper);
                owner.timeSelectionView.setTimeStamps(TimeStampManager.loadAll(owner.activity));
                owner.timeSelectionView.setListener(new TimeSelectionHandler(owner));
                // owner.position is the value read when the controller was built;
                // TimeSelectionHandler saves later choices to AppSettings but does not update this
                // field.
                owner.timeSelectionView.setPosition(owner.position);
            }
        }
        owner.timeSelectionView.setVisible(true);
        if (AppSettings.getTimeStampNewIndicator(owner.activity) > 0)
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.activity).edit();
            editor.putInt("pref_time_stamp_new_indi_key", 0);
            // apply commits the edit in the background; the overlay below is inflated without
            // waiting for it.
            editor.apply();
            // With attachToRoot true, inflate returns the container itself, so the findViewById
            // below searches the whole container.
            View coach = owner.activity.getLayoutInflater().inflate(R.layout.coach_timestamp_layout, owner.container, true);
            if (coach != null)
            {
                owner.coachView = coach.findViewById(R.id.coach_timestamp_container);
                if (owner.coachView != null)
                {
                    owner.coachView.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view)
                        {
                            if (owner.coachView != null)
                            {
                                owner.coachView.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }
            }
        }
    }

    public TimeSelectionClickListener(TimeStampController owner)
    {
        this.owner = owner;
    }
}
