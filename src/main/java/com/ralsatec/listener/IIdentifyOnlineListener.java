/*
 * Reports an identity status code together with its message.
 */
package com.ralsatec.listener;

public interface IIdentifyOnlineListener {
    void onResult(int idStatus, String idStatMsg);
}
