/*
 * Passes a login's UserInfo, extra text and identity status with its message, together with the
 * ILoginListener involved.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface IIdentifyLoginListener {
    void onResult(ILoginListener listener, UserInfo userInfo, String ext, int idStatus, String idStatMsg);
}
