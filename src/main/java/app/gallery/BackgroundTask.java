package app.gallery;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small AsyncTask: doInBackground2 runs on a shared pool, and its result reaches onPostExecute
 * on the main thread. Cancelling sets cancelled and cancels future; onPostExecute still runs and
 * checks isCancelled itself.
 */
public abstract class BackgroundTask {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public Future<?> future;

    public void execute2(final Long[] params) {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground2(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    public abstract Object doInBackground2(Object[] params);

    public void onPostExecute(Object result) {
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
}
