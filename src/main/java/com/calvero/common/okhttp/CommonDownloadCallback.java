/*
 * Callback variant that adds a final close of the response body after the shared reading and
 * notification in CommonCallback. Its onResponse and onFailure overrides only delegate, so the
 * status mapping and the main-thread posting are those of the base class.
 */
package com.calvero.common.okhttp;

import com.nt.okhttp3.Call;
import com.nt.okhttp3.Response;
import com.nt.okhttp3.ResponseBody;

import java.io.IOException;

import annotations.NotNull;

public class CommonDownloadCallback extends CommonCallback {
    private static final String TAG2 = "[CommonDownloadCallback]";
    private String saveDir;    //file save path

    public CommonDownloadCallback(DisposeHandler mDisposeHandler) {
        super(mDisposeHandler);
    }

    /**
     * Takes the ResponseDisposeHandler subtype together with a save directory; the base class sees
     * the handler only as a DisposeHandler.
     */
    public CommonDownloadCallback(ResponseDisposeHandler responseHandler, String saveDir) {
        super(responseHandler);
        this.saveDir = saveDir;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        super.onResponse(call, response);
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        super.onFailure(call, e);
    }

    @Override
    protected void handleResponse(Response response) throws IOException {
        // The base class reads the body and notifies the handler; what is left is to release it.
        super.handleResponse(response);
        // body() can be null when the base has reported a missing body, and in that case the close
        // is skipped.
        ResponseBody body = response.body();
        if (body == null) {
            return;
        }
        body.close();
    }
}
