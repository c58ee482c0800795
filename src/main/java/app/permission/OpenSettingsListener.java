/*
 * Handles the Settings button of the permission dialog by opening this app's details page in
 * system settings.
 */
package app.permission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OpenSettingsListener
		implements DialogInterface.OnClickListener
{
	public OpenSettingsListener(PermissionHelper host, int requestCode)
	{
		this.host = host;
		this.requestCode = requestCode;
	}
	
	public final PermissionHelper host;
	
	public final int requestCode;
	
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// The package: URI picks out this app's own entry.
			host.activity.startActivity(
					new Intent(
						"android.settings.APPLICATION_DETAILS_SETTINGS").setData(
							Uri.parse("package:" + host.activity.getPackageName())));
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			// If no activity handles the details page, opens the general list of installed apps
			// instead.
			host.activity.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
		}
		finally
		{
			// Runs whether or not a launch succeeded and reports false, because sending the user
			// to settings does not grant anything.
			host.notifyResult(requestCode, false);
		}
	}
}
