/*
 * Mirrors the Android Activity callbacks with the activity passed first, so one SDK part can serve
 * any activity that forwards to it. Every method has a default, so a part overrides only the
 * events it needs. INTSDK, IAds and IChat all extend this interface.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The Activity callbacks the game's activity forwards to the SDK. Each does nothing unless
 * overridden.
 */
public interface IActivityLifeCycle {

    default void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onStart(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Receives the permission arrays as Android delivers them; grantResults lines up index by
     * index with permissions.
     */
    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    default void onBackPressed(Activity activity) {
    }

    default void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }
}
