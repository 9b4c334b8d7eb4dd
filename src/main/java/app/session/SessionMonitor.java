/*
 * Runs session checks on a background timer and sends session updates through TaskDispatcher. The
 * constructor sets up the dispatcher before it starts the periodic check, so postUpdate can hand
 * its work to the dispatcher.
 */
package app.session;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.base.BaseSession;
import app.base.SessionTask;
import app.callback.SessionCallback;
import app.log.Logger;
import app.task.TaskDispatcher;

/**
 * 在单独的定时线程中周期性执行 session 检查
 */

public class SessionMonitor extends BaseSession {
    private static final String TAG = "a";

    public SessionMonitor(Config config) {
        super(config);
        TaskDispatcher.init(context);
        startSessionCheck();
    }

    @Override
    public void postUpdate(final SessionCallback sessionCallback, final boolean isAppLife) {
        // Defers the parent's update to the dispatcher instead of running it on the calling
        // thread.
        TaskDispatcher.post(() -> SessionMonitor.super.postUpdate(sessionCallback, isAppLife));
    }

    /**
     * Static and shared by all instances, so only the first instance that starts checking gets a
     * timer. Later calls return early while it is non-null.
     */
    private static ScheduledExecutorService scheduler;

    public void startSessionCheck() {
        if (scheduler != null || !sessionCheckEnabled) {
            return;
        }

        Logger.info(TAG, "Session checking has been resumed.");
        // The task is captured at start, so the timer keeps checking this task even if the field
        // changes later. The first check runs one interval after start. As with any fixed-rate
        // schedule, a check that throws cancels all later runs.
        final SessionTask task = sessionTask;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                task.check();
            }
        }, checkInterval, checkInterval, timeUnit);
    }

}
