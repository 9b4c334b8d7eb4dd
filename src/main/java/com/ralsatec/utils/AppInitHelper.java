package com.ralsatec.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own.
 */
public class AppInitHelper {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
