/*
 * Reports a channel goods lookup: product on success, error otherwise.
 */
package com.calvero.client.iap;

/**
 * 查询渠道商品信息回调
 */

public interface GoodsQueryCallback {
    void onSuccess(int code, ChannelProductInfo productInfo);

    void onError(int code, String message);
}
