package f.f.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad service: serves no ad. The base of the banner view (AdView); a load fails
 * and the view stays empty.
 */
public class e_2 extends FrameLayout {
    private AdListener adListener;

    public e_2(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Loads an ad: none is served (error 3, no fill). */
    public void a(c_2 request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }
}
