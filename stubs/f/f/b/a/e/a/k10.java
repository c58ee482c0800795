package f.f.b.a.e.a;

import android.content.Context;
import java.util.function.Supplier;

/**
 * Stand-in for the ad service: serves no ad. The ad service's client: calls run in this process.
 */
public class k10 {
    public static <T> T a(Context context, boolean remoteOnly, Supplier<T> call) {
        return call.get();
    }
}
