/*
 * Requests the stored permissions from the system when the rationale dialog is cancelled. The
 * dialog's Close button calls cancel, so dismissing the explanation is what starts the system
 * prompt under the stored request code.
 */
package app.permission;

import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;

public class PermissionCancelListener
		implements DialogInterface.OnCancelListener
{
	public PermissionCancelListener(PermissionHelper host, String[] permissions, int requestCode)
	{
		this.host = host;
		this.permissions = permissions;
		this.requestCode = requestCode;
	}
	
	public final PermissionHelper host;
	
	public final String[] permissions;
	
	public final int requestCode;
	
	public void onCancel(DialogInterface dialog)
	{
		ActivityCompat.requestPermissions(host.activity, permissions, requestCode);
	}
}
