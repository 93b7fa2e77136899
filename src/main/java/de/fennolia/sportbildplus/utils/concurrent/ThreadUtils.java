package de.fennolia.sportbildplus.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /** Runs right away on the UI thread, else posts to it. */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            _handler.post(runnable);
        }
    }

    /** Posts to the UI thread after delayMs; atFront puts it before the other queued work. */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean atFront) {
        if (atFront) {
            _handler.postAtFrontOfQueue(runnable);
        } else {
            _handler.postDelayed(runnable, delayMs);
        }
    }
}
