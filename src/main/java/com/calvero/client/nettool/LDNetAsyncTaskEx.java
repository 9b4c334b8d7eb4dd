/*
 * Each task runs at most once. execute moves the status from PENDING to RUNNING, calls
 * onPreExecute on the calling thread, stores the arguments in the worker and hands the FutureTask
 * to the subclass's executor. When the future completes, its done hook posts a message to one
 * static handler bound to the main looper. That handler calls finish (onPostExecute, then
 * FINISHED) or onCancelled. publishProgress goes through the same handler. The future is built in
 * the constructor, so cancel and isCancelled work even before execute.
 */
package com.calvero.client.nettool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs doInBackground on the subclass's executor and delivers progress, result and cancellation
 * on the main thread.
 */
public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {
    private static final int MSG_POST_RESULT = 1;
    private static final int MSG_POST_PROGRESS = 2;
    private static final int MSG_CANCEL = 3;
    /**
     * One handler shared by all tasks. Because it is built on the main looper, every callback it
     * dispatches runs on the main thread, whichever thread posted the message.
     */
    private static final LDNetAsyncTaskEx.MainThreadHandler sHandler =
            new MainThreadHandler(Looper.getMainLooper());
    private FutureTask<Result> mFuture;
    /**
     * volatile because execute writes it on the calling thread, finish writes it on the main
     * thread, and getStatus can read it from any thread.
     */
    private volatile LDNetAsyncTaskEx.Status mStatus;
    private final TaskCallable<Params, Result> mWorker;

    public LDNetAsyncTaskEx() {
        this.mStatus = LDNetAsyncTaskEx.Status.PENDING;
        // The Callable reads arguments only when it runs, so execute must store them before
        // handing the future to the executor.
        this.mWorker = new TaskCallable<Params, Result>() {
            public Result call() throws Exception {
                return LDNetAsyncTaskEx.this.doInBackground(this.arguments);
            }
        };
        this.initFuture();
    }

    /**
     * Delegates to the FutureTask. A cancel that succeeds makes done post MSG_CANCEL, so
     * onCancelled runs on the main thread instead of finish.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
        // Only PENDING passes. A second execute throws the "already running" message on a running
        // task and the "already been executed" message on a finished one.
        if (this.mStatus != LDNetAsyncTaskEx.Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        this.mStatus = LDNetAsyncTaskEx.Status.RUNNING;
        // onPreExecute runs on the caller's thread before any work is scheduled.
        this.onPreExecute();
        this.mWorker.arguments = params;
        ThreadPoolExecutor executor = this.getExecutor();
        // Without an executor nothing is scheduled, and null is returned instead of the task.
        if (executor != null) {
            executor.execute(this.mFuture);
            return this;
        } else {
            return null;
        }
    }

    /**
     * Runs on the main thread from the handler. A task cancelled after its result was posted gets
     * onPostExecute(null). The status becomes FINISHED only after onPostExecute returns.
     */
    protected void finish(Result result) {
        this.onPostExecute(this.isCancelled() ? null : result);
        this.mStatus = LDNetAsyncTaskEx.Status.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);

    public final LDNetAsyncTaskEx.Status getStatus() {
        return this.mStatus;
    }

    /**
     * Protected, so a subclass can rebuild the future. done is the one place where completion
     * becomes a main-thread message.
     */
    protected void initFuture() {
        this.mFuture = new FutureTask<Result>(this.mWorker) {
            protected void done() {
                Object result = null;

                try {
                    // get does not block here, because done runs only after the future has
                    // completed.
                    result = this.get();
                } catch (InterruptedException e) {
                    Log.w(this.getClass().getSimpleName(), e);
                } catch (ExecutionException e) {
                    // Failures inside doInBackground are thrown again on the worker thread with
                    // their original cause.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // Only onCancelled runs and finish is skipped.
                    LDNetAsyncTaskEx.sHandler.obtainMessage(MSG_CANCEL, new LDNetAsyncTaskEx.AsyncTaskResult(LDNetAsyncTaskEx.this, new Object[0])).sendToTarget();
                    return;
                } catch (Throwable e) {
                    // Any other throwable from get is wrapped in a RuntimeException and thrown on
                    // the worker thread, like an ExecutionException.
                    throw new RuntimeException("An error occured while executing doInBackground()", e);
                }

                // After an interrupt the result stays null.
                LDNetAsyncTaskEx.sHandler.obtainMessage(MSG_POST_RESULT, new LDNetAsyncTaskEx.AsyncTaskResult(LDNetAsyncTaskEx.this, new Object[]{result})).sendToTarget();
            }
        };
    }

    /**
     * Each call to execute asks for the executor exactly once.
     */
    protected abstract ThreadPoolExecutor getExecutor();

    public final boolean isCancelled() {
        return this.mFuture.isCancelled();
    }

    protected void onCancelled() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected final void publishProgress(Progress... values) {
        // The values reach onProgressUpdate on the main thread.
        sHandler.obtainMessage(MSG_POST_PROGRESS, new LDNetAsyncTaskEx.AsyncTaskResult(this, values)).sendToTarget();
    }

    private static class MainThreadHandler extends Handler {
        public void handleMessage(Message msg) {
            // Every message carries an AsyncTaskResult naming its task, which lets one shared
            // handler serve all tasks.
            LDNetAsyncTaskEx.AsyncTaskResult result = (LDNetAsyncTaskEx.AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MSG_POST_RESULT:
                    // The result was posted as a one-element array, so data[0] holds it.
                    result.task.finish(result.data[0]);
                    return;
                case MSG_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    return;
                case MSG_CANCEL:
                    result.task.onCancelled();
                    return;
                default:
                    return;
            }
        }

        private MainThreadHandler(Looper mainLooper) {
            super(mainLooper);
        }
    }

    /**
     * data is the varargs array: one element for a result, the progress values for progress, and
     * empty for a cancel.
     */
    private static class AsyncTaskResult<Data> {
        final LDNetAsyncTaskEx task;
        final Data[] data;

        AsyncTaskResult(LDNetAsyncTaskEx task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * execute fills arguments before scheduling, and call reads them when the worker runs.
     */
    private abstract static class TaskCallable<Params, Result> implements Callable<Result> {
        Params[] arguments;
    }

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

}
