/*
 * Built once through Builder from a status, raw body bytes and headers. The constructor parses the
 * body as JSON right away to fill resultCode and resultMsg. asString and asJsonObject decode the
 * stored bytes again on every call.
 */
package com.ralsatec.http;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A server reply: HTTP status, body and headers, and the body's JSON "code" and "msg" (resultCode
 * -9999 and resultMsg "" when the body has none).
 */
public class HttpResponse {
    private final int responseCode;
    private final byte[] body;
    private final HttpHeaders headers;
    public int resultCode = -9999;
    public String resultMsg = "";

    private HttpResponse(Builder builder) {
        responseCode = builder.code;
        // A null body becomes empty, so asString gives "" rather than failing.
        body = builder.body == null ? new byte[0] : builder.body;
        headers = builder.headers;
        // An empty or non-JSON body makes JSONObject throw, which leaves the defaults. A JSON body
        // without "code" also gives -9999, and optString gives "" when "msg" is absent.
        try {
            JSONObject json = asJsonObject();
            resultCode = json.optInt("code", -9999);
            resultMsg = json.optString("msg");
        } catch (Exception ignored) {
            // not a JSON body
        }
    }

    /**
     * Only exactly 200 counts; other 2xx codes such as 204 do not, and resultCode is not
     * consulted.
     */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String asString() {
        return new String(body, Charset.forName("UTF-8"));
    }

    public JSONObject asJsonObject() throws Exception {
        return new JSONObject(asString());
    }

    public static class Builder {
        private int code;
        private byte[] body;
        private HttpHeaders headers;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder responseStream(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder header(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
