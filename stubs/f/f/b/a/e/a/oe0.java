package f.f.b.a.e.a;

import android.os.RemoteException;
import java.util.List;

/**
 * Stand-in for the ad service: serves no ad. A mediation response (only in AdUtils' unused code).
 */
public class oe0 {
    public Response b;
    public Adapter c;

    public static class Response {
        public List<String> r;
        public String q;
        public String o;
        public String p;
    }

    public interface Adapter {
        hf0 Q0() throws RemoteException;

        lf0 k2() throws RemoteException;
    }
}
