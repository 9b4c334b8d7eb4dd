/*
 * Interceptor that rewrites every outgoing request to carry "Connection: close", asking the server
 * to end the connection after the response instead of keeping it open for reuse.
 */
package com.calvero.common.okhttp;

import androidx.annotation.NonNull;

import com.nt.okhttp3.Interceptor;
import com.nt.okhttp3.Request;
import com.nt.okhttp3.Response;

import java.io.IOException;

public class ConnectionCloseInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Any Connection header the caller set is replaced, so exactly one value, close, is sent.
        Request request = original.newBuilder()
                .removeHeader("Connection")
                .header("Connection", "close")
                .build();
        return chain.proceed(request);
    }
}
