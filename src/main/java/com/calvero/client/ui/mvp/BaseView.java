package com.calvero.client.ui.mvp;

import android.content.Context;

/**
 * Contract the presenter uses to drive a screen.
 */
public interface BaseView {
    Context getContext();

    /**
     * loading Dialog show
     */
    void showLoading();

    /**
     * loading Dialog show
     *
     * @param tag
     * @param cancelable
     */
    void showLoadingForTag(Object tag, String cancelable);

    /**
     * loading Dialog dismiss
     */
    void hideLoading();

    void showToast(String msg);
}
