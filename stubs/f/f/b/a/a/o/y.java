package f.f.b.a.a.o;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the ad service: serves no ad. The handler of the native assets' failed event (only
 * in AdUtils' unused code).
 */
public class y {
    public y(CountDownLatch latch) {
    }
}
