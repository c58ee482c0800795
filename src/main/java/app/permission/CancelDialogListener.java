/*
 * Cancels the dialog when clicked, so any cancel listener set on that dialog then runs.
 */
package app.permission;

import android.content.DialogInterface;

public class CancelDialogListener
		implements DialogInterface.OnClickListener
{
	public CancelDialogListener(PermissionHelper host)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
