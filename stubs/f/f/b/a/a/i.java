package f.f.b.a.a;

/**
 * Stand-in for the ad service: serves no ad. A native ad's video controller; no video ever plays.
 */
public class i {
    /** Sets the video callbacks. */
    public void a(a callbacks) {
    }

    /** Video callbacks; a() is the end of the video. */
    public abstract static class a {
        public void a() {
        }
    }
}
