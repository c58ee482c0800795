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
        // The renderer may be null, and the setting is still saved in that case.
        if (owner.controller != null)
        {
            owner.controller.setStamp(timestamp);
            owner.controller.enabled = timestamp != null;
            owner.controller.invalidate();
            owner.controller.saveStampBounds(null);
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
