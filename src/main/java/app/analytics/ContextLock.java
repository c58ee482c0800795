/*
 * Static methods that all synchronize on the ContextLock class; touchApplicationContext reads the
 * application context while holding it, and the inner block re-enters the same monitor.
 */
package app.analytics;

import android.content.Context;

  public final class ContextLock
  {

    public static synchronized void prepare()
    {
    }

    public static void touchApplicationContext(Context context)
    {
      synchronized (ContextLock.class)
      {
        synchronized (ContextLock.class)
        {
          context.getApplicationContext();
        }
      }
    }

    public static synchronized void release()
    {
    }
  }
