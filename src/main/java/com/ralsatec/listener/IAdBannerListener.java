/*
 * Banner ad callbacks: click, close, show failure with a message, or show success with an id.
 */
package com.ralsatec.listener;

public interface IAdBannerListener {
    void onClicked();

    void onClosed();

    void onShowFailed(String msg);

    void onShowSuccess(String id);
}
