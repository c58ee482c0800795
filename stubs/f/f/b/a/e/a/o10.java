package f.f.b.a.e.a;

import android.content.Context;
import java.util.function.Supplier;

/** Stand-in for the ad service: serves no ad. Makes the native ad loader's builder. */
public class o10 implements Supplier<e20> {
    public o10(k10 client, Context context, String adUnitId, we0 adapters) {
    }

    @Override
    public e20 get() {
        return new e20();
    }
}
