/*
 * Routes the outcome of an asynchronous OkHttp call into a DisposeHandler, as either a success
 * string or an OkHttpException with a code. A non-2xx response and a transport failure are posted
 * to the main looper before the handler is told. A 2xx response is read by handleResponse on the
 * thread that calls onResponse, so its success or failure is reported on that thread. Subclasses
 * override handleResponse to change how the body becomes a result, while status mapping and
 * posting stay shared. After a transport failure, checkNetSdkAuto is called on the net tool
 * manager when one exists.
 */
package com.calvero.common.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nt.okhttp3.Call;
import com.nt.okhttp3.Callback;
import com.nt.okhttp3.Response;
import com.nt.okhttp3.ResponseBody;
import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.NtsLog;

import java.io.IOException;

import annotations.NotNull;

public class CommonCallback implements Callback {
    private static final String TAG = "[CommonCallback]";
    /**
     * Compared by exact equality with the IOException message to pick out certificate chain
     * failures, which get code -500 and keep the original message.
     */
    private static String chainErrorMessage = "Chain validation failed";
    protected DisposeHandler disposeHandler;
    /**
     * Bound to the main looper, so the failure notifications posted through it reach the listener
     * on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommonCallback(DisposeHandler mDisposeHandler) {
        this.disposeHandler = mDisposeHandler;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        if (!response.isSuccessful()) {
            NtsLog.errorAll(TAG, "onResponse NOT success.");
            // Closed here because handleResponse is never reached on this path, so nothing else
            // releases the body.
            response.close();
            mainHandler.post(this::handleNotSuccess);
        } else {
            // uploadNextTime runs on every 2xx response before the body is read, even when reading
            // it then fails.
            INetTool manager = CALVERO.getInstance().getNetToolManager();
            if (manager != null) {
                manager.uploadNextTime();
            }
            // Both catch blocks report the same -302 failure, so the listener cannot tell an IO
            // read error from a runtime error. That includes one thrown by its own onSuccess,
            // which runs inside this try.
            try {
                handleResponse(response);
            } catch (IOException e) {
                NtsLog.errorAll(TAG, "io exception.", e.getMessage());
                disposeHandler.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
                e.printStackTrace();
            } catch (Exception e) {
                NtsLog.errorAll(TAG, "exception.", e.toString());
                disposeHandler.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        NtsLog.errorAll(TAG, "onFailure connection error!", e.toString());
        mainHandler.post(() -> handleFailure(e));
    }

    private void handleNotSuccess(){
        NtsLog.errorAll(TAG,"onResponse NOT success begin to callback.");
        disposeHandler.notifyFailure(new OkHttpException(-301, "Server Connection Response Failure!"));
    }

    private void handleFailure(IOException e){
        NtsLog.errorAll(TAG,"onFailure connection error or time out! begin to callback");
        String error = e.getMessage();
        // Calling equals on the constant keeps a null message from throwing, and a null message
        // falls to the -300 branch.
        if (chainErrorMessage.equals(error)) {
            // not trust
            disposeHandler.notifyFailure(new OkHttpException(-500, error));
        } else {
            disposeHandler.notifyFailure(new OkHttpException(-300, "Server Connection Error!"));
        }
        INetTool manager = CALVERO.getInstance().getNetToolManager();
        if (manager != null) {
            manager.checkNetSdkAuto(ApkUtils.getApplication().getApplicationContext());
        }
    }

    protected void handleResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // The HTTP status becomes the failure code when the body is missing; for example, 200
        // gives code 200 with the message "The response data is empty!200".
        int status = response.code();
        if (responseBody == null) {
            NtsLog.errorAll(TAG, "handleResponse:" + status," body is NULL!");
            disposeHandler.notifyFailure(new OkHttpException(status, "The response data is empty!" + status));
            return;
        }

        // string() reads the whole body into memory and the body can be consumed only once, so
        // subclasses that call this method must not read it again.
        String value = responseBody.string();
        // Both null and zero-length text count as empty and yield -400 instead of a success.
        if (TextUtils.isEmpty(value)) {
            NtsLog.errorAll(TAG, "handleResponse:"," body is Empty!", value);
            disposeHandler.notifyFailure(new OkHttpException(-400, "The response data is empty!"));
            return;
        }
        disposeHandler.notifySuccess(value);
    }
}
