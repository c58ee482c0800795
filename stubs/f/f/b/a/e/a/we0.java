package f.f.b.a.e.a;

/** Stand-in for the ad service: serves no ad. The mediation adapters: there are none. */
public class we0 {
}
