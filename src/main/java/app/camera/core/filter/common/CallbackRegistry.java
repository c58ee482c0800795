package app.camera.core.filter.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its callbacks once a minute, on each ACTION_TIME_TICK. The receiver is registered with the
 * first callback and unregistered with the last; adding a callback twice keeps one entry.
 */
public class CallbackRegistry extends BroadcastReceiver {
    public final Context appContext;
    public final List<Runnable> callbacks = new ArrayList<>();

    public CallbackRegistry(Context context) {
        appContext = context.getApplicationContext();
    }

    public void addCallback(Runnable callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        if (callbacks.isEmpty()) {
            appContext.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        callbacks.add(callback);
    }

    public void removeCallback(Runnable callback) {
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            appContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Runnable callback : new ArrayList<>(callbacks)) {
            callback.run();
        }
    }
}
