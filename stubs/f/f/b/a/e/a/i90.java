package f.f.b.a.e.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import f.f.b.a.a.l.j;

/** Stand-in for the ad service: serves no ad. A native ad's assets; none is ever made. */
public abstract class i90 extends j {
    public Assets a;
    public Image c;

    public interface Assets {
        /** The headline. */
        String c() throws RemoteException;

        /** The body. */
        String d() throws RemoteException;

        /** The call to action. */
        String f() throws RemoteException;
    }

    public static class Image {
        public Drawable b;
    }
}
