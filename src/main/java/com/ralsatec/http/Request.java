/*
 * Built through Builder with a url, a method (GET unless post() is called) and an optional
 * HttpParam. Headers are not part of the builder: they can only be attached later with setHeader,
 * and until then they are null.
 */
package com.ralsatec.http;

/**
 * One request to send through HttpHandler: url, method, form parameters and extra headers.
 */
public class Request {
    public final String url;
    public final String method;
    public final HttpParam param;
    /**
     * The only mutable field. HttpHandler passes it to HttpConnect whether it is null or not.
     */
    public HttpHeaders headers;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        param = builder.param;
    }

    public void setHeader(HttpHeaders headers) {
        this.headers = headers;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private HttpParam param;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(HttpParam param) {
            this.param = param;
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
