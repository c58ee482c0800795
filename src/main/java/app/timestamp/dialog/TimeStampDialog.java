/*
 * Builds a dialog without a title bar or window background, for adding or editing a time stamp.
 * The dialog holds a title field, a date picker, a toggle for showing the date, and OK and cancel
 * buttons. showStamp records the stamp and its index, fills the views from the stamp (or from
 * defaults when the stamp is null), and then shows the dialog. OK calls confirmListener with
 * BUTTON_POSITIVE and then cancels, so the listener runs while the views still hold the user's
 * input.
 */
package app.timestamp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;

import colory.halloween.selfie.live.camera.R;

import androidx.appcompat.app.AppCompatDialog;

import app.filter.menu.TimeStampManager;

import java.util.Calendar;
import java.util.Date;

public class TimeStampDialog extends AppCompatDialog
{
    /**
     * The stamp being edited, set by showStamp; null means the dialog is adding a new stamp.
     */
    public TimeStampManager.TimeStamp stamp = null;
    /**
     * Stored by showStamp together with the stamp; this class never reads it.
     */
    public int editIndex;

    public DatePicker datePicker;
    public Button okButton;
    public CheckedTextView targetDateCheck;

    /**
     * Called by the OK button before the dialog is cancelled; when null, OK only closes the
     * dialog.
     */
    public DialogInterface.OnClickListener confirmListener = null;

    // add 和 modify 按钮同样的作用
    public TimeStampDialog(Context context)
    {
        super(context, 0);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A window feature must be requested before setContentView adds content, so these two
        // calls must stay in this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.time_stamp_add_layout);

        datePicker = (DatePicker) this.findViewById(R.id.time_stamp_date);
        okButton = (Button) this.findViewById(R.id.dialog_ok);

        if (null != okButton)
        {
            okButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    String name = getTitle();
                    if (null != name && name.length() > 0)
                    {
                    }
                    else
                    {

                    }

                    // The listener runs before cancel(), so the title, date and toggle can still
                    // be read from the views.
                    if (null != confirmListener) confirmListener.onClick(TimeStampDialog.this, DialogInterface.BUTTON_POSITIVE);
                    cancel();
                }
            });
        }

        targetDateCheck = (CheckedTextView) TimeStampDialog.this.findViewById(R.id.cb_show_target_date);
        if (null != targetDateCheck)
        {
            targetDateCheck.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // CheckedTextView does not toggle itself on click, so the state is flipped
                    // here by hand.
                    if (targetDateCheck.isChecked()) targetDateCheck.setChecked(false);
                    else targetDateCheck.setChecked(true);
                }
            });
        }

        Button cancelButton = (Button) this.findViewById(R.id.dialog_cancel);
        if (cancelButton != null)
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancel();
                }
            });
    }


    /**
     * With a null stamp the dialog is in add mode: empty title, today's date and the toggle
     * checked.
     */
    public void showStamp(TimeStampManager.TimeStamp stamp, int index)
    {
        this.stamp = stamp;
        this.editIndex = index;

        EditText nameEdit = (EditText) this.findViewById(R.id.time_stamp_title);
        if (null != nameEdit) nameEdit.setText((stamp != null)? stamp.text : "");

        // common steps
        Calendar today = Calendar.getInstance();
        if (null != stamp)
        {
            Date d = stamp.parseDate();
            // If the stamp's date cannot be parsed, the picker keeps today's date.
            if (d != null) today.setTime(d);
            okButton.setText(R.string.edit);
            targetDateCheck.setChecked(stamp.showDate);
        }
        else
        {
            okButton.setText(R.string.add);
            targetDateCheck.setChecked(true); // default to true
        }
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects, so the month
        // is passed on unchanged.
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // The dialog is shown only after all views are filled, so stale values from an earlier
        // stamp are never visible.
        super.show();
    }

    /**
     * Reads the title field each time it is called; returns "" when the layout has no such field.
     */
    public String getTitle()
    {
        EditText nameEdit = (EditText) this.findViewById(R.id.time_stamp_title);
        if (null != nameEdit)
        return nameEdit.getText().toString();
        else return "";
    }

}
