/*
 * The whole SDK contract the game sees. It covers login and logout, exit, web pages, gift and
 * login codes, achievements, sharing, reward ads, push, voice chat, analytics events, and a
 * generic callMethod for anything else. AbstractChannel supplies defaults for part of it, and the
 * channel manager and channels complete the rest. A method added here therefore needs a default in
 * AbstractChannel or an implementation in each concrete class. Most results return through
 * callbacks rather than return values.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK surface the game calls through CALVERO, and that the channel manager and each channel
 * implement. Configuration, log upload, pay and the lifecycle hooks come from the super interfaces.
 */
public interface INTSDK extends ChannelConfigApi, LogUploadApi, PayApi, IActivityLifeCycle, IApplicationLifeCycle {

    /**
     * Takes no callback and returns nothing, so its outcome can only reach the game through a
     * callback registered beforehand.
     */
    void login(Activity activity, String customParams);
    /**
     * The validity result arrives on the given callback rather than as a return value.
     */
    void checkTokenValid(Context context, GenericCallBack callBack);
    /**
     * Deprecated form taking the exit callback on each call. The two-argument exit takes none, and
     * setExitCallback registers one separately.
     */
    @Deprecated
    void exit(Activity activity, ExitCallBack exitCallBack, String customParams);
    void exit(Activity activity, String customParams);
    void logout(Activity activity, String customParams);
    /**
     * AbstractChannel's default calls logout, so unless a channel overrides it the two behave the
     * same.
     */
    void logoutAnyway(Activity activity, String customParams);
    void releaseResource(Activity activity, String customParams);
    void setExitCallback(ExitCallBack callback);
    void setKickCallback(KickCallback callback);
    void switchAccount(Activity activity, String customParams);
    void setUserCallBack(UserCallBack userCallBack);
    void openPlatWebActivity(Context context, String url, String customParams);
    void openGiftChange(Activity activity, GenericCallBack callback, String extJsonParams);
    void isCanShowLoginCode(Context context, String areaId, GenericCallBack callback);
    /**
     * Older form without an area id, kept beside the area-aware check above.
     */
    @Deprecated
    void isCanShowLoginCode(Context context, GenericCallBack callback);
    void openLoginCode(Activity activity, GenericCallBack callback, String extJsonParams);
    boolean isCanShowGiftExchange(Context context, String areaId);
    void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback callback);
    void showAchievement(ShowAchivementCallback callback, String extJsonParams);
    void updateAchievement(AchivementInfo info, UpdateAchivementCallback callback);
    void bindAccount(Activity activity, String extJsonParams);
    void deleteAccount(Activity activity, String extJsonParams, GenericCallBack callback);
    void getChannelRealNameInfo(RealNameCallback callback);
    void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
    void shareVideoToApps(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
    void saveVideoToGallery(Activity activity, String videoPath);
    void openUserCenter(Activity activity, String extJsonParams);
    void showDoubleService(Activity activity, String zoneId);
    void openChannelWebActivity(Activity activity, String url, String customParams);
    /**
     * Check readiness before showing: AdsChannelIml reports a show of an unloaded ad as a failure
     * at once rather than waiting for it.
     */
    boolean isRewardAdsReady(Activity activity, String adId);
    void showRewardAds(Activity activity, String adId, IAdsShowRewardCallback listener);
    void setEEATestDevice(Activity activity, boolean isEEA, String testDeviceIds);
    void resetEEA();
    void goToAppSystemSetting(Context context);
    void clearLocalPush(Context context);
    boolean userIsAllowPush(Context context);
    void localPush(Context context, LocalPushMessage localPushMessage);
    /**
     * The voice methods match IChat's and return its int status codes.
     */
    int startRecordVoice(boolean isTranslate, String filePath, ChatAudioRecordCallback recordCallback);
    int startRecordVoice(Activity activity, String filePath, String speechLanguage, ChatAudioRecordCallback recordCallback);
    int stopRecordVoice(RecordInfo recordFile);
    int cancelRecording();
    int playRecordFile(String filePath);
    int stopPlayFile();
    int enableSpeaker(boolean enable);
    int enableMicrophone(boolean enable);
    int enterVoiceRoom(String roomId);
    /**
     * Takes any number of room ids, including none.
     */
    int exitVoiceRoom(String... roomIds);
    boolean isRoomEntered();
    int getVoiceSpeakerVolume();
    int setVoiceSpeakerVolume(int volume);
    int getVoiceMicrophoneVolume();
    int setVoiceMicrophoneVolume(int volume);
    /**
     * Takes a user id string; IChat names the same argument blackArray.
     */
    int addAudioBlackList(String UID);
    int removeAudioBlackList(String UID);
    void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback);
    void reportRoleInfo(Context context, String roleInfo);
    void setBdcServerBeanCallback(BdcServerBeanCallback callback);
    String getHeroAdJson();
    void setChatActionCallback(ChatActionCallback chatActionCallback);
    String getAppsflyerUid();
    String getDeviceId();
    void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);
    void startScreenShotListener(Activity activity, IScreenShotCallback callback);
    /**
     * Lets the game ask by method name whether the channel supports a call before making it.
     */
    boolean isMethodSupport(String methodName);
    void startNetTool(Context context, NetMonitorInfo netMonitorInfo);
    void setNetMonitorInfo(NetMonitorInfo netMonitorInfo);
    void teEnableThirdPartySharing(String accId);
    void isVipUser(Context context, GenericCallBack callBack);
    /**
     * Generic entry for a named method outside this interface. It takes an object argument, a
     * callback and extra JSON params, and returns an untyped result.
     */
    Object callMethod(String methodName, Object object, GenericCallBack callback, String extJsonParams);
    void loadRewardAds(Activity activity, String adId, IAdsLoadCallback listener);
    /**
     * AbstractChannel's default returns its argument unchanged.
     */
    Resources getResources(Resources resources);
    void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType);
    void onRoleLevelUp(RoleInfo roleInfo, String ext);
    void onNewUserMission(RoleInfo roleInfo, String ext);
    /**
     * Two onEvent forms: this one takes a role, an event name and JSON params; the next takes raw
     * JSON and an extra string.
     */
    void onEvent(RoleInfo roleInfo, String eventName, JSONObject params);
    void onEvent(String json, String ext);
    /**
     * Targets only the channels named in the list; DataAgent, for one, reports the event only when
     * its own name is in it.
     */
    void onEventByNeedChannel(List<String> needChannelList, String json, String ext);
    void onCreateRole(RoleInfo roleInfo, String ext);
    void onEnterGame(RoleInfo roleInfo, String ext);
    /**
     * AbstractChannel answers "" here unless a channel overrides it.
     */
    String getTEDistinctId();
}
