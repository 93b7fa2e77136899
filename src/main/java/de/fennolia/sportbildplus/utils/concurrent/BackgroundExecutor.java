/*
 * Hands every Runnable it receives to a shared, injectable cached thread pool, so callers get an
 * Executor that runs work on pool threads and not on the caller's own thread.
 */
package de.fennolia.sportbildplus.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    /**
     * The cached pool creates threads on demand, reuses idle ones and does not bound how many run
     * at once.
     */
    private final ExecutorService _pool = Executors.newCachedThreadPool();

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        _pool.execute(command);
    }
}
