/*
 * Requests runtime permissions for one fixed group and reports the outcome to a
 * PermissionListener. The constructor resolves the group's permission names. When the activity
 * implements PermissionResultSetter, the constructor also registers this helper so results can
 * reach onRequestPermissionsResult. requestMissing collects the permissions not yet granted. It
 * then asks the system directly, or, after enableRationale, first shows an explanation dialog
 * whose cancel starts the system request. In rationale mode, a result where a denied permission
 * gets false from shouldShowRequestPermissionRationale leads to a dialog offering the app settings
 * page. Every other outcome goes straight to the listener.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import colory.halloween.selfie.live.camera.R;

import app.view.animation.AndroidVersions;

import java.util.ArrayList;

public class PermissionHelper implements ActivityCompat.OnRequestPermissionsResultCallback
{
	public Activity activity;
	
	public PermissionGroup permissionGroup;
	
	public String[] permissions;
	
	public PermissionListener listener;
	
	/**
	 * Rebuilt on each result callback with the names whose grant result was not
	 * PERMISSION_GRANTED.
	 */
	public ArrayList<String> deniedPermissions = new ArrayList();
	
	/**
	 * Only enableRationale sets this. When true, requests show an explanation dialog first, and
	 * blocked denials show the settings dialog.
	 */
	public boolean dialogEnabled;
	
	// set when a denied permission may no longer be requested by the system dialog
	public boolean permanentlyDenied = false;
	/**
	 * String resource id for the rationale message, -1 until enableRationale supplies one.
	 */
	public int rationaleMessageId = -1;
	
	/**
	 * Reused across requestMissing calls and cleared at the start of each.
	 */
	public ArrayList<String> missingPermissions = new ArrayList();
	
	public PermissionHelper(Activity activity, PermissionGroup permissionGroup, PermissionListener listener)
	{
		this.activity = activity;
		this.permissionGroup = permissionGroup;
		this.permissions = permissionsFor(permissionGroup);
		this.listener = listener;
		dialogEnabled = false;
		// The group must be non-null because its request code is read here.
		int requestCode = this.permissionGroup.getRequestCode();
		if ((this.activity instanceof PermissionResultSetter)) {
			((PermissionResultSetter)this.activity).setOnRequestPermissionResultCallback(requestCode, this);
		}
	}
	
	/**
	 * Returns true when nothing is missing, and the listener hears true before the return. Returns
	 * false when a system request or rationale dialog was started, and the answer then arrives
	 * through onRequestPermissionsResult.
	 */
	public boolean requestMissing()
	{
		int requestCode = permissionGroup.getRequestCode();
		if (permissions != null)
		{
			missingPermissions.clear();
			
        
			// Example: for CAMERA with only CAMERA granted, the two storage permissions end up
			// missing.
			for (String permission : permissions)
			{
				if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
					continue;
				}
				missingPermissions.add(permission);
			}
			
			String[] missingArray;
			if (!missingPermissions.isEmpty())
			{
				missingArray = missingPermissions.toArray(new String[missingPermissions.size()]);
				if (!dialogEnabled)
				{

					ActivityCompat.requestPermissions(activity, missingArray, requestCode);
					return false;
				}
				else
				{
					// The dialog has only a Close button, which cancels it.
					// PermissionCancelListener then issues the system request with the missing
					// permissions.
					new AlertDialog.Builder(activity).setTitle(R.string.permission_required_title).setMessage(rationaleMessageId).setOnCancelListener(new PermissionCancelListener(this, missingArray, requestCode)).setNeutralButton(R.string.close, new CancelDialogListener(this)).show();
					
					return false;
				}
			}
			else if (listener != null)
			{
				listener.onResult(requestCode, permissionGroup, true);
			}
			return true;
		}
		return true;
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Both the flag and the list are reset so an earlier callback cannot affect this one.
		permanentlyDenied = false;
		deniedPermissions.clear();
		if ((permissions != null) && (grantResults != null))
		{
			for (int i = 0; i < grantResults.length; i++) {
				// Any value other than PERMISSION_GRANTED counts as denied. permissions and
				// grantResults are read as parallel arrays.
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					deniedPermissions.add(permissions[i]);
					// A denied permission for which the system would not show a rationale is
					// treated as blocked from further prompts.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
						permanentlyDenied = true;
					}
				}
			}
		}
		if (deniedPermissions.isEmpty()) {
			if (listener != null) {
				listener.onResult(requestCode, permissionGroup, true);
			}
		}else if ((dialogEnabled) && (permanentlyDenied))
		{
			// Builds a comma-separated list for the settings message. Camera plus storage denied
			// gives the camera name, ", " and the storage name. If only phone permissions were
			// denied, the name stays empty.
			String permissionName = "";
			if (deniedPermissions.contains("android.permission.CAMERA")) {
				permissionName = activity.getResources().getString(R.string.permission_name_camera);
			}
			if ((deniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) || (deniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")))
			{
				if (permissionName.length() > 0) {
					permissionName = permissionName + ", ";
				}
				permissionName = permissionName + activity.getResources().getString(R.string.permission_name_storage);
			}
			if ((deniedPermissions.contains("android.permission.ACCESS_COARSE_LOCATION")) || (deniedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")))
			{
				if (permissionName.length() > 0) {
					permissionName = permissionName + ", ";
				}
				permissionName = permissionName + activity.getResources().getString(R.string.permission_name_location);
			}
			// Not cancelable, so the user must choose Close (reports false) or Settings (opens
			// settings, then reports false).
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false).setMessage(activity.getResources().getString(R.string.permission_setting_guide, new Object[] { permissionName })).setNeutralButton(R.string.close, new PermissionDenyListener(this, requestCode));
			
			builder.setNegativeButton(R.string.setting, new OpenSettingsListener(this, requestCode));
			
			builder.show();
		}else if (listener != null) {
			listener.onResult(requestCode, permissionGroup, false);
		}
	}
	
	public static boolean hasPermissions(Context context, PermissionGroup permissionGroup)
	{
		// When isMarshmallowOrLater() is false, true is returned without checking anything.
		if (!AndroidVersions.isMarshmallowOrLater()) {
			return true;
		}
		String[] permissions = permissionsFor(permissionGroup);
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Maps each group to its manifest permission names, in the order they are requested. Every
	 * constant is matched, so null comes back only for a null argument.
	 */
	public static String[] permissionsFor(PermissionGroup permissionGroup)
	{
		if (permissionGroup == PermissionGroup.CAMERA) {
			return new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
		}
		if (permissionGroup == PermissionGroup.EXTERNAL_STORAGE) {
			return new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
		}
		if (permissionGroup == PermissionGroup.LOCATION) {
			return new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION" };
		}
		if (permissionGroup == PermissionGroup.NASWALL) {
			return new String[] { "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS" };
		}
		if (permissionGroup == PermissionGroup.OFFERWALL) {
			return new String[] { "android.permission.READ_PHONE_STATE" };
		}
		return null;
	}
	
	/**
	 * Called by the dialog listeners. Does nothing when no listener was given.
	 */
	public void notifyResult(int requestCode, boolean result)
	{
		if (listener != null) {
			listener.onResult(requestCode, permissionGroup, result);
		}
	}
	
	/**
	 * Takes effect on the next requestMissing and on later results. messageId becomes the
	 * rationale dialog's message.
	 */
	public void enableRationale(int messageId)
	{
		rationaleMessageId = messageId;
		dialogEnabled = true;
	}
	
	/**
	 * Each constant's request code matches its position, 0 to 4. That code goes to the system
	 * request and comes back to the listener.
	 */
	public static enum PermissionGroup
	{
		CAMERA(0),  EXTERNAL_STORAGE(1),  LOCATION(2),  NASWALL(3),  OFFERWALL(4);
		
		public int requestCode;
		
		private PermissionGroup(int requestCode)
		{
			this.requestCode = requestCode;
		}
		
		public int getRequestCode()
		{
			return requestCode;
		}
	}
	
	/**
	 * Lets the constructor hand this helper and its request code to the activity.
	 */
	public static abstract interface PermissionResultSetter
	{
		public abstract void setOnRequestPermissionResultCallback(int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback);
	}
	
	/**
	 * granted is true only when everything was already granted or the result contained no denials.
	 */
	public abstract interface PermissionListener
	{
		public abstract void onResult(int requestCode, PermissionGroup permissionGroup, boolean granted);
	}
}
