package f.f.b.a.e.a;

import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

/** Stand-in for the ad service: serves no ad. An ad's state (only in AdUtils' unused code). */
public class s7 {
    public af b;
    public Adapter p;
    public boolean n;
    public Response o;

    public interface Adapter {
        IObjectWrapper getView() throws RemoteException;
    }

    public static class Response {
        public Object o;
    }
}
