/*
 * Passes a click on to onViewClick only when more than the set interval, 2000 ms by default, has
 * passed since the last accepted click; a rejected click is only logged.
 */
package com.calvero.common.ui;

import android.view.View;

import com.calvero.common.utils.NtsLog;

/**
 * 防止快速点击监听
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * onClickListener 点击间隔(毫秒)
     */
    private long intervalMillis = 2000;
    private long lastClickTime = 0;

    public DebouncedClickListener() {
    }

    /**
     * Set millis interval.
     *
     * @param millis millis value
     */
    public DebouncedClickListener(long millis) {
        intervalMillis = millis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly intervalMillis after the last accepted
        // one is dropped. lastClickTime starts at 0, so the first click passes; e.g. with 2000 ms,
        // clicks at t and t+1500 give one callback.
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = System.currentTimeMillis();
            onViewClick(v);
        } else {
            NtsLog.error("Just wait a minute,you click so fast.");
        }
    }

    /**
     * onClick callback
     *
     * @param v view
     */
    protected abstract void onViewClick(View v);
}
