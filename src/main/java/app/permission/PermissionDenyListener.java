/*
 * Handles the Close button of the settings dialog by reporting the request to the host as not
 * granted, under the stored request code.
 */
package app.permission;

import android.content.DialogInterface;

public class PermissionDenyListener
		implements DialogInterface.OnClickListener
{
	public PermissionDenyListener(PermissionHelper host, int requestCode)
	{
		this.host = host;
		this.requestCode = requestCode;
	}
	
	public final PermissionHelper host;
	
	public final int requestCode;
	
	public void onClick(DialogInterface dialog, int which)
	{
			host.notifyResult(requestCode, false);
	}
}
