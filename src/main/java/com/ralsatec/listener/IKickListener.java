package com.ralsatec.listener;

/**
 * The server ended the session: code 0 with its message (online report code 1004).
 */
public interface IKickListener {
    void onKick(int code, String msg);
}
