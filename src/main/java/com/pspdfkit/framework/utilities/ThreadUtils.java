package com.pspdfkit.framework.utilities;

import android.os.Handler;
import android.os.Looper;

import com.pspdfkit.framework.TaskExecutor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class ThreadUtils {

    private static class MainThreadExecutor implements Executor {
        /**
         * Runnables posted here run on the main thread in the order they were posted.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }

    final MainThreadExecutor executor = new MainThreadExecutor();

    public static void assertNotMainThread(String message) {
        // Throws IllegalStateException with the given message when called on the main thread. The
        // assert variant below does the opposite.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** The name FragmentHolder uses for assertMainThread. */
    public static void ensureUiThread(final String message) {
        assertMainThread(message);
    }

    public static void assertMainThread(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the specified runnable on the UI thread,
     * if the current thread is not the UI thread already.
     *
     * @param runnable The runnable to run as part of a Runnable object.
     */
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and has finished when this returns. On any
        // other thread it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        executor.execute(runnable);
    }

    /** Returns an executor for the main thread. */
    public Executor getMainThreadExecutor() {
        return executor;
    }

    public TaskExecutor newThreadSpec(String name, int priority) {
        return new TaskExecutor(name, priority);
    }

    public Scheduler getIoScheduler(int priority) {
        return Schedulers.io();
    }

    public Scheduler getComputationScheduler() {
        return Schedulers.computation();
    }
}
