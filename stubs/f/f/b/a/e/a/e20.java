package f.f.b.a.e.a;

import android.os.RemoteException;

/** Stand-in for the ad service: serves no ad. Builds the native ad loader; its loads fail. */
public class e20 {
    private a10 adListener;

    /** Adds the listener for loaded native ads: none is loaded. */
    public void I3(q90 listener) throws RemoteException {
    }

    /** Sets the listener that hears how a load went. */
    public void M0(a10 listener) throws RemoteException {
        adListener = listener;
    }

    /** Builds the loader. */
    public e20 q1() throws RemoteException {
        return this;
    }

    /** No native ad is served: the listener hears of a failure (error 3, no fill). */
    public void loadAd() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }
}
