package f.f.b.a.e.a;

/**
 * Stand-in for the ad service: serves no ad. The host of a native template renderer (only in
 * AdUtils' unused code).
 */
public interface hg {
    void m(ig renderer);
}
