/*
 * Delivers SdkInfo on success, or a code and message on failure.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.SdkInfo;

public interface ISdkListener {
    void onSuccess(SdkInfo sdkInfo);

    void onFailed(int code, String msg);
}
