package f.f.b.a.e.a;

/**
 * Stand-in for the ad service: serves no ad. The assets of a native content ad (only in AdUtils'
 * unused code).
 */
public class b60 {
    public b60(Object... assets) {
    }
}
