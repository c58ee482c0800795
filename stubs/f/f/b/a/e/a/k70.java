package f.f.b.a.e.a;

import android.net.Uri;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

/** Stand-in for the ad service: serves no ad. A native ad image (only in AdUtils' unused code). */
public interface k70 {
    Uri j4() throws RemoteException;

    IObjectWrapper d3() throws RemoteException;
}
