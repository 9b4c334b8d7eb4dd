/*
 * Adapts the RewardAds singleton to the IAds service. App creation initializes it, and the consent
 * calls pass straight through. Loading reports on the listener as soon as the synchronous load
 * call returns, and a null error means success. Showing wraps the game's callback in a listener
 * that relays the reward and close events, and reports a failure itself when the SDK declines to
 * show.
 */
package com.calvero.client.ads.admob;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.IAds;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;

import stubs.ads.RewardAds;

/**
 * The rewarded-ads service (config AdsChannel, admob when empty) over the ads SDK.
 */
public class AdsChannelIml implements IAds {
    /**
     * Error code handed to onAdsShowFailed when show returns false.
     */
    static final int NOT_READY = 1;

    private final RewardAds ads = RewardAds.getInstance();

    @Override
    public void onApplicationCreate(Context context) {
        ads.initialize(context);
    }

    @Override
    public void resetEEA() {
        ads.resetConsent();
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean isDebugGeography, String deviceIdentifiers) {
        ads.setConsentDebug(isDebugGeography, deviceIdentifiers);
    }

    @Override
    public void loadRewardAds(Activity activity, String rewardAdsId, IAdsLoadCallback rewardLoadListener) {
        // The message returned on failure reaches onAdsLoadFailed unchanged, together with the
        // same ad id.
        String error = ads.load(rewardAdsId);
        if (error == null) {
            rewardLoadListener.onAdsLoaded(rewardAdsId);
        } else {
            rewardLoadListener.onAdsLoadFailed(rewardAdsId, error);
        }
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String rewardAdsId) {
        return ads.isReady(rewardAdsId);
    }

    @Override
    public void showRewardAds(Activity activity, final String rewardAdsId, final IAdsShowRewardCallback callback) {
        boolean shown = ads.show(rewardAdsId, new RewardAds.ShowListener() {
            @Override
            public void onRewarded(String type, int amount) {
                callback.onUserEarnedReward(rewardAdsId, type, amount);
            }

            @Override
            public void onClosed() {
                callback.onAdsClosed(rewardAdsId);
            }
        });
        // A false from show becomes onAdsShowFailed with NOT_READY, so the game hears back even
        // when no ad is shown.
        if (!shown) {
            callback.onAdsShowFailed(rewardAdsId, NOT_READY, "ad not loaded");
        }
    }
}
