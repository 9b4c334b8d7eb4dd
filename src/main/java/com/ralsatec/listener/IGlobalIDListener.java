/*
 * Delivers one id together with an extra string.
 */
package com.ralsatec.listener;

public interface IGlobalIDListener {
    void onResult(String id, String extra);
}
