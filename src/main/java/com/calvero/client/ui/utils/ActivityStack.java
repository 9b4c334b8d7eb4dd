/*
 * Process-wide list of open activities. push records an activity only while it is neither
 * finishing nor destroyed. finishAll finishes each recorded activity and empties the list, and
 * exitApp does that before System.exit(0) ends the process.
 */
package com.calvero.client.ui.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    //储存已打开的activity
    private List<Activity> activities = new LinkedList<>();

    private ActivityStack() {

    }

    /**
     * The holder class defers building the single instance until getInstance first runs.
     */
    private static class SingletonHolder {
        private static ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void push(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activities.add(activity);
        }
    }

    public void exitApp() {
        finishAll();
        System.exit(0);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }

        if (activities != null && activities.size() > 0) {
            activities.clear();
        }
    }

}
