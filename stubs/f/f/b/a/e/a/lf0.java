package f.f.b.a.e.a;

import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the ad service: serves no ad. A mediated native app install ad (only in AdUtils'
 * unused code).
 */
public interface lf0 {
    Object c() throws RemoteException;

    Object a() throws RemoteException;

    Object d() throws RemoteException;

    Object u0() throws RemoteException;

    Object f() throws RemoteException;

    Object s() throws RemoteException;

    Object j() throws RemoteException;

    Object e() throws RemoteException;

    IObjectWrapper w() throws RemoteException;
}
