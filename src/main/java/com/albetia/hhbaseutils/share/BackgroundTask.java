/*
 * Runs a subclass's doInBackground2 on a shared static thread pool and reports completion or
 * cancellation back through one static Handler. execute moves a task from PENDING to RUNNING,
 * calls onPreExecute on the calling thread, stores the parameters in the worker and submits the
 * FutureTask. When the future completes, done() posts message 1 with the result or message 3 on
 * cancellation. ResultHandler then calls finish or onCancelled on the handler's thread, and the
 * status field lets each instance run only once.
 */
package com.albetia.hhbaseutils.share;

import android.os.Handler;
import android.os.Message;

import com.albetia.hhbaseutils.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

    public static enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadFactory threadFactory;
    private static final ThreadPoolExecutor executor;

    private static final ResultHandler handler;
    /**
     * Written by execute on the caller's thread and by finish on the handler's thread, hence
     * volatile; a cancelled task never reaches finish and so stays RUNNING.
     */
    private volatile Status status = Status.PENDING;

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() {

            // 10 equals Process.THREAD_PRIORITY_BACKGROUND, so pool threads run below default
            // priority.
            android.os.Process.setThreadPriority(10);
            return doInBackground2(params);
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Result result = null;
            try {
                // get() does not block here because done() runs only after the future has
                // completed, either normally or by cancel.
                result = get();
            } catch (InterruptedException e) {
                LogUtil.error("AsyncTask", "HHAsyncTask", e);
            } catch (ExecutionException e) {
                // A failure inside doInBackground2 is rethrown on the pool thread and no message
                // is posted, so neither onPostExecute nor onCancelled runs.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // The data array is null for code 3, so the handler must not read data for
                // cancellations.
                Message message = handler.obtainMessage(3, new TaskMessage(
                        BackgroundTask.this, (Object[]) null));
                message.sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing doInBackground()", t);
            }

            Message message = handler.obtainMessage(1,
                    new TaskMessage<Result>(BackgroundTask.this, result));
            message.sendToTarget();
        }
    };

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        // Example: calling execute a second time on the same instance throws the RUNNING message
        // while it works and the FINISHED message once finish has run.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        onPreExecute();

        // Must be set before submission, since the pool thread reads params from the worker inside
        // call().
        worker.params = params;
        executor.execute(future);
        return this;
    }

    protected abstract Result doInBackground2(Params... arrayOfParams);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling before the worker starts completes the future at once, so done() posts
        // message 3 from the cancelling thread.
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    private void finish(Result result) {
        // A cancel that lands after message 1 was posted still wins here: onPostExecute then
        // receives null instead of the computed value.
        if (isCancelled())
            result = null;
        onPostExecute(result);
        status = Status.FINISHED;
    }

    private static class ResultHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskMessage result = (TaskMessage) msg.obj;
            // 1: result delivered, 2: progress update, 3: task cancelled
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
            }
        }
    }

    private static class TaskMessage<Data> {

        final BackgroundTask task;
        final Data[] data;

        TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    static {
        workQueue = new LinkedBlockingQueue<Runnable>(40);
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are numbered AsyncTask #1, #2 and so on in creation order, one counter
                // shared by all tasks.
                return new Thread(runnable, (new StringBuilder()).append("AsyncTask #")
                        .append(threadCounter.getAndIncrement()).toString());
            }
        };

        // Up to 5 core threads serve while the 40-slot queue has room; only a full queue makes the
        // pool add threads up to 40, and extra idle threads end after 10 seconds. With 40 busy
        // threads and 40 queued tasks, a new task evicts the oldest queued one.
        executor = new ThreadPoolExecutor(5, 40, 10L, TimeUnit.SECONDS, workQueue, threadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // The no-argument Handler constructor binds to the looper of the thread that initializes
        // this class, so all callbacks run on that thread.
        handler = new ResultHandler();

    }
}
