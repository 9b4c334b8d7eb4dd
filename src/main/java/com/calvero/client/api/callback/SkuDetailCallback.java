/*
 * Delivers product details as a list on success, or an error code and message on failure.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.SkuDetailsInfo;

import java.util.List;

public interface SkuDetailCallback {

    void onSuccess(List<SkuDetailsInfo> skuDetailsInfoList);

    void onFailed(int errorCode, String error);
}
