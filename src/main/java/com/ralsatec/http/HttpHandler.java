/*
 * Holds a connect and a read timeout, set once through Builder, and wraps each Request in a Call.
 * Call.request() copies the request's url, method, parameters and headers, plus both timeouts,
 * into an HttpConnect builder. It then runs the connection and returns its HttpResponse, or throws
 * whatever the connection throws.
 */
package com.ralsatec.http;

/**
 * Sends Requests through HttpConnect with fixed timeouts.
 */
public class HttpHandler {
    private final int connectTimeout;
    private final int readTimeout;

    private HttpHandler(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    /**
     * Call is an inner class, so each call reads the timeouts of the handler that made it.
     */
    public class Call {
        private final Request request;

        private Call(Request request) {
            this.request = request;
        }

        public HttpResponse request() throws Exception {
            return new HttpConnect.Builder().url(request.url).method(request.method).parameter(request.param)
                    .headers(request.headers).connectTimeout(connectTimeout).readTimeout(readTimeout).build().doConnect();
        }
    }

    public static class Builder {
        /**
         * Both timeouts stay 0 unless set; HttpConnect decides what 0 means.
         */
        private int connectTimeout;
        private int readTimeout;

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpHandler build() {
            return new HttpHandler(this);
        }
    }
}
