/*
 * Applies a time stamp chosen in the selection view to the owner's renderer, and optionally
 * persists the chosen position through AppSettings.
 */
package app.filter.menu;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.timestamp.TimeSelectionView;

public class TimeSelectionHandler
    implements TimeSelectionView.TimeSelectionListener
{

    public final TimeStampController owner;

    /**
     * A null timestamp disables the renderer. The choice index is stored only when save is true.
     */
    public void onTimeSelected(TimeStampManager.TimeStamp timestamp, int position, boolean save)
    {
        // With no renderer, only the save step below can run.
        if (owner.renderer != null)
        {
            owner.renderer.setStamp(timestamp);
            owner.renderer.enabled = timestamp != null;
            owner.renderer.invalidate();
            owner.renderer.saveStampBounds(null);
        }
        if (save)
        {
            AppSettings.setTimeStampSelected(owner.activity, position);
        }
    }

    public TimeSelectionHandler(TimeStampController owner)
    {
        this.owner = owner;
    }
}
