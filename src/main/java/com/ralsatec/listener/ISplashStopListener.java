/*
 * A single callback signalling that the splash has stopped.
 */
package com.ralsatec.listener;

public interface ISplashStopListener {
    void onSplashStop();
}
