/*
 * Installs a process-wide default uncaught exception handler. Each uncaught throwable is logged
 * through ErrorUtils and sent as a "u_crash" analytics event with its text. It is then handed to
 * whichever default handler was in place before init, which ends the process.
 */
package com.ralsatec.error;

import android.app.Application;

import com.ralsatec.analyze.Analytics;

/**
 * Records an uncaught exception (log and analytics event) before the previous handler ends the
 * process.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final ErrorReporter instance = new ErrorReporter();
    private Thread.UncaughtExceptionHandler previous;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        // The identity check stops a second init from storing this handler as previous, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ErrorUtils.printExceptionInfo(e);
        Analytics.trackEvent(null, "u_crash", String.valueOf(e));
        // With no earlier handler, nothing is passed on after logging and the event.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
