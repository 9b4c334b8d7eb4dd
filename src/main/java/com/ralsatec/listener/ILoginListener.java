/*
 * Ends a login with the UserInfo, a failure message, or cancellation.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface ILoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
