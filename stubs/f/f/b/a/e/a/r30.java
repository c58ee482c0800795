package f.f.b.a.e.a;

import android.os.RemoteException;

/**
 * Stand-in for the ad service: serves no ad. An interstitial's state; e, the loaded ad, stays
 * null.
 */
public class r30 {
    public Loaded e;

    public interface Loaded {
        /** Whether the ad is loaded. */
        boolean n3() throws RemoteException;
    }
}
