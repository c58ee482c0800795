package f.f.b.a.e.a;

import com.google.android.gms.ads.AdListener;

/** Stand-in for the ad service: serves no ad. Carries the native ad loader's AdListener. */
public class a10 {
    private final AdListener listener;

    public a10(AdListener listener) {
        this.listener = listener;
    }

    public void onAdFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }
}
