/*
 * Reward-ads contract: load an ad by id, check that it is ready, then show it. The EEA calls reset
 * consent or set up a test device. Both lifecycle interfaces are inherited, so app creation can
 * start the ads SDK.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;

/**
 * Rewarded-ads service, loaded by name from the config's ads channel.
 */
public interface IAds extends IActivityLifeCycle, IApplicationLifeCycle {

    void resetEEA();

    void setEEATestDevice(Activity activity, boolean isDebugGeography, String deviceIdentifiers);

    void loadRewardAds(Activity activity, String rewardAdsId, IAdsLoadCallback rewardLoadListener);

    boolean isRewardAdsReady(Activity activity, String rewardAdsId);

    void showRewardAds(Activity activity, String rewardAdsId, IAdsShowRewardCallback callback);
}
