/*
 * Builder collects name-value pairs in a LinkedHashMap, and the built HttpParam keeps that same
 * map, so pairs added after build() still appear. toString() encodes every pair afresh on each
 * call.
 */
package com.ralsatec.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters in insertion order; toString() is the url-encoded form.
 */
public class HttpParam {
    public final Map<String, String> params;

    private HttpParam(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParameters() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            // For example, {"a b": "1", "c": null} gives "a+b=1&c=". URLEncoder turns a space into
            // '+', and a null value becomes empty.
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The '&' goes before every pair but the first, so an empty map gives "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to fire; it is wrapped unchecked
            // because toString cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder addParameter(String name, String value) {
            // Adding a name again replaces its value but keeps its first position in the order.
            params.put(name, value);
            return this;
        }

        public HttpParam build() {
            return new HttpParam(params);
        }
    }
}
