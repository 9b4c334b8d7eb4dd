package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of the channel manager and of every channel. Each member does nothing and answers 0, false,
 * "" or null, so a subclass overrides only what it supports. logoutAnyway logs out, and
 * getResources hands back the given resources.
 */
public abstract class AbstractChannel implements INTSDK {

    @Override
    public void onApplicationAttachBaseContext(Context context) {
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void onApplicationTerminate(Context context) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void setEnv(int env) {
    }

    @Override
    public void setConfigProperties(String properties) {
    }

    @Override
    public String getChannelName() {
        return "";
    }

    @Override
    public String getConfigValue(String key) {
        return "";
    }

    @Override
    public void setUploadParam(String key, int maxCount, int interval) {
    }

    @Override
    public void uploadLog(Context context, String channelInfo, GenericCallBack callback) {
    }

    @Override
    public void pay(Activity activity, PayInfo extData, PayCallBack payCallBack) {
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> goodsIds, String skuType, String productType, SkuDetailCallback callback) {
    }

    @Override
    public void login(Activity activity, String customParams) {
    }

    @Override
    public void checkTokenValid(Context context, GenericCallBack callBack) {
    }

    @Deprecated
    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
    }

    @Override
    public void exit(Activity activity, String customParams) {
    }

    @Override
    public void logout(Activity activity, String customParams) {
    }

    @Override
    public void logoutAnyway(Activity activity, String customParams) {
        logout(activity, customParams);
    }

    @Override
    public void releaseResource(Activity activity, String customParams) {
    }

    @Override
    public void setExitCallback(ExitCallBack callback) {
    }

    @Override
    public void setKickCallback(KickCallback callback) {
    }

    @Override
    public void switchAccount(Activity activity, String customParams) {
    }

    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
    }

    @Override
    public void openPlatWebActivity(Context context, String url, String customParams) {
    }

    @Override
    public void openGiftChange(Activity activity, GenericCallBack callback, String extJsonParams) {
    }

    @Override
    public void isCanShowLoginCode(Context context, String areaId, GenericCallBack callback) {
    }

    @Deprecated
    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack callback) {
    }

    @Override
    public void openLoginCode(Activity activity, GenericCallBack callback, String extJsonParams) {
    }

    @Override
    public boolean isCanShowGiftExchange(Context context, String areaId) {
        return false;
    }

    @Override
    public void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback callback) {
    }

    @Override
    public void showAchievement(ShowAchivementCallback callback, String extJsonParams) {
    }

    @Override
    public void updateAchievement(AchivementInfo info, UpdateAchivementCallback callback) {
    }

    @Override
    public void bindAccount(Activity activity, String extJsonParams) {
    }

    @Override
    public void deleteAccount(Activity activity, String extJsonParams, GenericCallBack callback) {
    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback callback) {
    }

    @Override
    public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
    }

    @Override
    public void shareVideoToApps(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
    }

    @Override
    public void saveVideoToGallery(Activity activity, String videoPath) {
    }

    @Override
    public void openUserCenter(Activity activity, String extJsonParams) {
    }

    @Override
    public void showDoubleService(Activity activity, String zoneId) {
    }

    @Override
    public void openChannelWebActivity(Activity activity, String url, String customParams) {
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String adId) {
        return false;
    }

    @Override
    public void showRewardAds(Activity activity, String adId, IAdsShowRewardCallback listener) {
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean isEEA, String testDeviceIds) {
    }

    @Override
    public void resetEEA() {
    }

    @Override
    public void goToAppSystemSetting(Context context) {
    }

    @Override
    public void clearLocalPush(Context context) {
    }

    @Override
    public boolean userIsAllowPush(Context context) {
        return false;
    }

    @Override
    public void localPush(Context context, LocalPushMessage localPushMessage) {
    }

    @Override
    public int startRecordVoice(boolean isTranslate, String filePath, ChatAudioRecordCallback recordCallback) {
        return 0;
    }

    @Override
    public int startRecordVoice(Activity activity, String filePath, String speechLanguage, ChatAudioRecordCallback recordCallback) {
        return 0;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordFile) {
        return 0;
    }

    @Override
    public int cancelRecording() {
        return 0;
    }

    @Override
    public int playRecordFile(String filePath) {
        return 0;
    }

    @Override
    public int stopPlayFile() {
        return 0;
    }

    @Override
    public int enableSpeaker(boolean enable) {
        return 0;
    }

    @Override
    public int enableMicrophone(boolean enable) {
        return 0;
    }

    @Override
    public int enterVoiceRoom(String roomId) {
        return 0;
    }

    @Override
    public int exitVoiceRoom(String... roomIds) {
        return 0;
    }

    @Override
    public boolean isRoomEntered() {
        return false;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        return 0;
    }

    @Override
    public int setVoiceSpeakerVolume(int volume) {
        return 0;
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        return 0;
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        return 0;
    }

    @Override
    public int addAudioBlackList(String UID) {
        return 0;
    }

    @Override
    public int removeAudioBlackList(String UID) {
        return 0;
    }

    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
    }

    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
    }

    @Override
    public String getHeroAdJson() {
        return "";
    }

    @Override
    public void setChatActionCallback(ChatActionCallback chatActionCallback) {
    }

    @Override
    public String getAppsflyerUid() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
    }

    @Override
    public boolean isMethodSupport(String methodName) {
        return false;
    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
    }

    @Override
    public void teEnableThirdPartySharing(String accId) {
    }

    @Override
    public void isVipUser(Context context, GenericCallBack callBack) {
    }

    @Override
    public Object callMethod(String methodName, Object object, GenericCallBack callback, String extJsonParams) {
        return null;
    }

    @Override
    public void loadRewardAds(Activity activity, String adId, IAdsLoadCallback listener) {
    }

    @Override
    public Resources getResources(Resources resources) {
        return resources;
    }

    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType) {
    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String ext) {
    }

    @Override
    public void onNewUserMission(RoleInfo roleInfo, String ext) {
    }

    @Override
    public void onEvent(RoleInfo roleInfo, String eventName, JSONObject params) {
    }

    @Override
    public void onEvent(String json, String ext) {
    }

    @Override
    public void onEventByNeedChannel(List<String> needChannelList, String json, String ext) {
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo, String ext) {
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String ext) {
    }

    @Override
    public String getTEDistinctId() {
        return "";
    }

    public String getConfigValue(String key, String defaultValue) {
        return defaultValue;
    }

    @Deprecated
    public void deleteAccount(Activity activity, String customParams) {
    }
}
