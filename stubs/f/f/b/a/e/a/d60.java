package f.f.b.a.e.a;

/**
 * Stand-in for the ad service: serves no ad. The assets of a native app install ad (only in
 * AdUtils' unused code).
 */
public class d60 {
    public d60(Object... assets) {
    }
}
