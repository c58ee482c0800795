package f.f.b.a.e.a;

import com.adlib.core.ads.NativeAdLoadListener;

/**
 * Stand-in for the ad service: serves no ad. Carries the listener for loaded native ads; none is
 * loaded.
 */
public class q90 {
    public q90(NativeAdLoadListener listener) {
    }
}
