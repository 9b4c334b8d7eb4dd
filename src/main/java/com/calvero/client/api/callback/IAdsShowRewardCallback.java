/*
 * Reports a shown ad's earned reward, its closing, or a show failure, each by ad type.
 */
package com.calvero.client.api.callback;

public interface IAdsShowRewardCallback {
    void onUserEarnedReward(String adsType, String itemType, int itemAmount);
    void onAdsClosed(String adsType);
    void onAdsShowFailed(String adsType, int errorCode, String msg);
}
