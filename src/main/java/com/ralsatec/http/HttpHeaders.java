/*
 * Wraps a map of field names to value lists, supplied through Builder. getHeaderValue folds one
 * field's values into a single string.
 */
package com.ralsatec.http;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Header fields, each with its values.
 */
public class HttpHeaders {
    private final Map<String, List<String>> headers;

    private HttpHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Returns the stored map itself, the same one given to the Builder, so a caller's changes show
     * through.
     */
    public Map<String, List<String>> getHeaderMaps() {
        return headers;
    }

    /**
     * The field's values joined by ", ", or null when it is absent.
     */
    public String getHeaderValue(String name) {
        // A null map acts like an empty one, and lookup uses the exact key. For example, values
        // ["a", "b"] give "a, b".
        List<String> values = headers == null ? null : headers.get(name);
        return values == null ? null : TextUtils.join(", ", values);
    }

    public static class Builder {
        private Map<String, List<String>> headers;

        public Builder header(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(headers);
        }
    }
}
