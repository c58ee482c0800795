package app.res.drawable.main.session;

import android.os.SystemClock;

/**
 * The time of the user's last visit to a screen that updates it (the settings screen).
 */
public final class SessionState {
    /** SystemClock.elapsedRealtime() of the last update; 0 before any. */
    public static long lastUpdate;

    private SessionState() {
    }

    public static void update() {
        lastUpdate = SystemClock.elapsedRealtime();
    }
}
