package f.f.b.a.e.a;

import android.content.Context;
import java.util.function.Supplier;

/**
 * Stand-in for the ad service: serves no ad. Makes the ads settings manager, which has nothing to
 * set up.
 */
public class p10 implements Supplier<s30.Settings> {
    public p10(k10 client, Context context) {
    }

    @Override
    public s30.Settings get() {
        return () -> {
        };
    }
}
