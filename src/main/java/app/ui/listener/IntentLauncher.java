package app.ui.listener;

import android.content.Intent;

import com.sellatia.camera.main.activity.SaveActivity;

import f.l.a.a.l;

/**
 * When a() is called, it starts the stored intent from the stored SaveActivity exactly as given.
 */
public class IntentLauncher implements l
{
	public final SaveActivity activity;
	public final Intent intent;

	public IntentLauncher(SaveActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void a()
	{
		this.activity.startActivity(this.intent);
	}
}
