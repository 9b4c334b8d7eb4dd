package app.task;

import android.content.Context;
import android.os.Handler;

/**
 * Runs posted work on the main thread; before init, on the caller's thread.
 */
public class TaskDispatcher {
    private static volatile Handler handler;

    public static void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static void post(Runnable task) {
        Handler h = handler;
        if (h == null) {
            task.run();
        } else {
            h.post(task);
        }
    }
}
