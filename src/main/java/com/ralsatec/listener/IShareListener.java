/*
 * Share outcome for a type code: success, failure with a message, or cancellation.
 */
package com.ralsatec.listener;

public interface IShareListener {
    void onShareSucceed(int type);

    void onShareFailed(int type, String msg);

    void onShareCancel(int type);
}
