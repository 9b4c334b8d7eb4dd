/*
 * Video ad callbacks: click, close, play completion, or play failure with a message.
 */
package com.ralsatec.listener;

public interface IAdVideoListener {
    void onClicked();

    void onClosed();

    void onPlayComplete();

    void onPlayFailed(String msg);
}
