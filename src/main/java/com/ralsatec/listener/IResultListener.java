/*
 * Hands back one result string; DeviceIdManager uses it to deliver device ids.
 */
package com.ralsatec.listener;

public interface IResultListener {
    void onRet(String result);
}
