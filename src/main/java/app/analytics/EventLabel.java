/*
 * Builds a label from the device locale language and SIM country code, returning null and logging
 * an error when context is null. For example, an English locale with SIM country "us" gives
 * "lang:en, code:us".
 */
package app.analytics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class EventLabel
{
	public static String label;

	public static void refreshLabel(Context context)
	{
		// Stores the result in the shared static label, which may become null.
		label = buildLabel(context);
	}

	public static String buildLabel(Context context)
	{
		if (context == null) {
			Log.e("AnalyticsEvent", "makeLabel, context is null");
			return null;
		}
		return "lang:" + context.getResources().getConfiguration().locale.getLanguage() + ", code:"
				+ ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
	}
}
