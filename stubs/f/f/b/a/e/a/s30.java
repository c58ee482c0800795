package f.f.b.a.e.a;

import android.os.RemoteException;

/** Stand-in for the ad service: serves no ad. Holds the ads settings manager, made once. */
public class s30 {
    public static final Object d = new Object();
    private static final s30 instance = new s30();

    public Settings a;

    public static s30 b() {
        return instance;
    }

    public interface Settings {
        /** Initialises the ads. */
        void g3() throws RemoteException;
    }
}
