/*
 * Runs BaseCallable work on a four-thread pool and delivers each result on a Handler thread,
 * either the main looper or the looper of a supplied HandlerThread. setUiForLoading runs first on
 * the calling thread, then call runs in the pool. setDataAfterLoading runs later on the handler
 * thread with the result.
 */
package com.rentarex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {

    /**
     * Each TaskRunner owns a separate pool, so different instances never share worker threads.
     */
    private final Executor executor = Executors.newFixedThreadPool(4);
    private final Handler handler;

    public TaskRunner() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts the given thread here, so it must not already be started. getLooper then waits until
     * that thread's looper exists.
     */
    public TaskRunner(HandlerThread handlerThread) {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public <R> void executeAsync(BaseCallable<R> baseCallable) {
        try {
            baseCallable.setUiForLoading();
            executor.execute(new RunnableTask<>(handler, baseCallable));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Runnable Task to execute in background thread
    public static class RunnableTask<R> implements Runnable {

        private final Handler handler;
        private final BaseCallable<R> baseCallable;

        public RunnableTask(Handler handler, BaseCallable<R> baseCallable) {
            this.handler = handler;
            this.baseCallable = baseCallable;
        }

        @Override
        public void run() {
            try {
                final R result = baseCallable.call();
                // Post the result back onto the handler's thread
                handler.post(new RunnableTaskForHandler<>(baseCallable, result));
            } catch (Exception ex) {
                // If call throws, nothing is posted, so setDataAfterLoading never runs for that
                // task.
                ex.printStackTrace();
            }
        }
    }

    public static class RunnableTaskForHandler<R> implements Runnable {

        private final R result;
        private final BaseCallable<R> baseCallable;

        public RunnableTaskForHandler(BaseCallable<R> baseCallable, R result) {
            this.baseCallable = baseCallable;
            this.result = result;
        }

        @Override
        public void run() {
            baseCallable.setDataAfterLoading(result);
        }
    }
}
