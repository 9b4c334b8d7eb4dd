/*
 * Interceptor that repeats a request while the server answers with a non-2xx status, up to
 * maxRetry extra attempts. IOExceptions from chain.proceed are not caught here, so they end the
 * loop and propagate to the caller.
 */
package com.calvero.common.okhttp;

import com.nt.okhttp3.Interceptor;
import com.nt.okhttp3.Request;
import com.nt.okhttp3.Response;
import com.calvero.common.utils.NtsLog;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "[RetryInterceptor]";

    /**
     * Retries after the first attempt; 0 or a negative value means a single attempt.
     */
    public int maxRetry;//最大重试次数

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // With maxRetry 3 the request is sent at most 4 times, once plus three retries, and the
        // last unsuccessful response is returned as it is.
        int retryCount = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        while (!response.isSuccessful()) {
            if (retryCount < maxRetry) {
                retryCount++;
                NtsLog.infoAll(TAG, "retryNum=" + retryCount);
                // Each discarded body is closed before the next attempt so that its connection can
                // be released.
                if (response.body() != null) {
                    response.body().close();
                }
                response = chain.proceed(request);
            } else {
                break;
            }
        }
        return response;
    }
}
