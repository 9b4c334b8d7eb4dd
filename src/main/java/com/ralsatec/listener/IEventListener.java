/*
 * Signals that the entrance changed, or delivers a received message string.
 */
package com.ralsatec.listener;

public interface IEventListener {
    void onEntranceChange();

    void onReceiveMessage(String msg);
}
