/*
 * Reports ad loading success or failure, each tagged with the ad type string.
 */
package com.calvero.client.api.callback;

public interface IAdsLoadCallback {
    void onAdsLoaded(String adsType);
    void onAdsLoadFailed(String adsType, String error);
}
