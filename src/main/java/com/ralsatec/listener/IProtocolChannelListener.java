/*
 * A single callback, with no arguments, signalling that the user agreed.
 */
package com.ralsatec.listener;

public interface IProtocolChannelListener {
    void onAgree();
}
