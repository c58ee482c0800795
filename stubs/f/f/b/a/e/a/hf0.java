package f.f.b.a.e.a;

import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the ad service: serves no ad. A mediated native content ad (only in AdUtils' unused
 * code).
 */
public interface hf0 {
    Object c() throws RemoteException;

    Object a() throws RemoteException;

    Object d() throws RemoteException;

    Object v() throws RemoteException;

    Object f() throws RemoteException;

    Object l() throws RemoteException;

    Object t() throws RemoteException;

    Object q() throws RemoteException;

    Object j() throws RemoteException;

    Object e() throws RemoteException;

    IObjectWrapper w() throws RemoteException;
}
