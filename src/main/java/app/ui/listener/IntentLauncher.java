package app.ui.listener;

import android.content.Intent;

import com.sellatia.camera.main.activity.SaveActivity;

import com.adlib.core.ads.InterstitialShowListener;

/**
 * When onFinish() is called, it starts the stored intent from the stored SaveActivity exactly as given.
 */
public class IntentLauncher implements InterstitialShowListener
{
	public final SaveActivity activity;
	public final Intent intent;

	public IntentLauncher(SaveActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onFinish()
	{
		this.activity.startActivity(this.intent);
	}
}
