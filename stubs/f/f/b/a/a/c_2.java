package f.f.b.a.a;

/**
 * Stand-in for the ad service: serves no ad. An ad request (AdRequest); a() is its builder's
 * build().
 */
public class c_2 {
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
