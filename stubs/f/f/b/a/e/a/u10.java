package f.f.b.a.e.a;

/** Stand-in for the ad service: serves no ad. */
public class u10 {
    private static final k10 client = new k10();

    public static k10 c() {
        return client;
    }
}
