package f.f.b.a.e.a;

/**
 * Stand-in for the ad service: serves no ad. A native template renderer (only in AdUtils' unused
 * code).
 */
public interface ig {
}
