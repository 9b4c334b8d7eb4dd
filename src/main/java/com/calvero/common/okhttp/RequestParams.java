/*
 * Collects request parameters in a ConcurrentHashMap and drops entries whose key is null or empty
 * or whose value is null, so the request builders never see them.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {
    private ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();

    public RequestParams() {}

    /**
     * Copies entries through putParam, so {"a":"1", "":"x", "b":null} keeps only "a".
     */
    public RequestParams(Map<String, Object> source) {
        if (source != null) {
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                putParam(entry.getKey(), entry.getValue());
            }
        }
    }

    private void putParam(String k, Object v) {
        if (!TextUtils.isEmpty(k) && v != null) {
            params.put(k, v);
        }
    }

    /**
     * Returns the live map, not a copy, so entries put into it directly skip the empty-key filter,
     * although the map itself still rejects null keys and values.
     */
    public ConcurrentHashMap<String, Object> getParams() {
        return this.params;
    }
}
