package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

/**
 * Package-private. pay returns nothing, so the outcome reaches the caller only through the methods
 * of the given PayCallBack.
 */
interface PayApi {
    /**
     * 计费接口
     * @param activity 支付的activity
     * @param extData 支付信息
     * @param payCallBack 回调接口
     */
    void pay(final Activity activity, final PayInfo extData, final PayCallBack payCallBack);

    /** 查询商品信息
     * @param activity 当前的activity
     * @param goodsIds 商品的ID
     * @param skuType 商品的sku类型
     * @param productType 商品类型
     * @param callback 查询结果的回调
     */
    void querySkuDetails(Activity activity, List<String> goodsIds, String skuType, String productType, SkuDetailCallback callback);
}
