package f.f.b.a.a.o;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the ad service: serves no ad. The handler of the native assets' loaded event (only
 * in AdUtils' unused code).
 */
public class x {
    public x(CountDownLatch latch) {
    }
}
