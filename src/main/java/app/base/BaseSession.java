/*
 * Holds the settings a session is built from: a context, whether checking is on, the task to check
 * with, and an interval with its unit. The constructor copies them once from a Config into final
 * fields that subclasses read. postUpdate forwards an update flag to a session callback and skips
 * a null one.
 */
package app.base;

import android.content.Context;

import app.callback.SessionCallback;

import java.util.concurrent.TimeUnit;

/**
 * A session whose check task runs every checkInterval timeUnits while checking is enabled.
 */
public class BaseSession {
    protected final Context context;
    protected final boolean sessionCheckEnabled;
    protected final SessionTask sessionTask;
    protected final long checkInterval;
    protected final TimeUnit timeUnit;

    /**
     * Copies each Config field. Since both classes keep final fields, a session's settings stay
     * fixed for its whole life.
     */
    public BaseSession(Config config) {
        context = config.context;
        sessionCheckEnabled = config.sessionCheckEnabled;
        sessionTask = config.sessionTask;
        checkInterval = config.checkInterval;
        timeUnit = config.timeUnit;
    }

    /**
     * Tells the callback that the session was updated, for the app's whole life or one use.
     */
    public void postUpdate(SessionCallback sessionCallback, boolean isAppLife) {
        // A null callback is skipped, so callers may pass none without checking first.
        if (sessionCallback != null) {
            sessionCallback.onSessionUpdate(isAppLife);
        }
    }

    /**
     * Bundles the constructor's arguments. Its fields are package-private, so only code in
     * app.base, such as the BaseSession constructor, reads them.
     */
    public static class Config {
        final Context context;
        final boolean sessionCheckEnabled;
        final SessionTask sessionTask;
        final long checkInterval;
        final TimeUnit timeUnit;

        public Config(Context context, boolean sessionCheckEnabled, SessionTask sessionTask, long checkInterval, TimeUnit timeUnit) {
            this.context = context;
            this.sessionCheckEnabled = sessionCheckEnabled;
            this.sessionTask = sessionTask;
            this.checkInterval = checkInterval;
            this.timeUnit = timeUnit;
        }
    }
}
