/*
 * Both run overloads submit to one cached pool, which reuses idle threads and starts new ones on
 * demand with no upper limit.
 */
package com.tormevex.base.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared pool.
 */
public class ThreadHelper {

    public interface BackThreadListener {
        void background();
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadHelper");
        // Daemon threads don't keep the process's JVM alive on their own.
        t.setDaemon(true);
        return t;
    });

    public static void run(final BackThreadListener listener) {
        POOL.execute(listener::background);
    }

    public static void run(Runnable runnable) {
        POOL.execute(runnable);
    }
}
