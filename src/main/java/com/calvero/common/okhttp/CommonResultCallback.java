/*
 * Differs from CommonCallback only in handleResponse. The body text is read at once, empty text is
 * reported as a -400 failure, and any other text goes to notifySuccess.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.nt.okhttp3.Response;
import com.nt.okhttp3.ResponseBody;
import com.calvero.common.utils.NtsLog;

import java.io.IOException;

public class CommonResultCallback extends CommonCallback {
    private static final String TAG3 = "[CommonResultCallback]";

    public CommonResultCallback(DisposeHandler mDisposeHandler) {
        super(mDisposeHandler);
    }

    @Override
    protected void handleResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // If body() were null, the resulting exception would be caught in
        // CommonCallback.onResponse and reported as -302.
        String value = responseBody.string();
        if (TextUtils.isEmpty(value)) {
            NtsLog.errorAll(TAG3, "handleResponse:", " body is Empty!", value);
            disposeHandler.notifyFailure(new OkHttpException(-400, "The response data is empty!"));
            return;
        }
        disposeHandler.notifySuccess(value);
    }
}
