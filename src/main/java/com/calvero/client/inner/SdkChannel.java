/*
 * Serves as the base channel, giving every AbstractChannel and IScreenShot method a neutral
 * answer: an empty body, false, 0, null, or an immediate fixed reply to the supplied callback. A
 * concrete channel subclasses it and overrides only what it supports. The only shared state is
 * three callback wrappers, stored by their setters; logout and getUserCallBack read the user one.
 * handleOpenCall adds a by-name dispatch that uses reflection over the runtime class's own
 * declared methods.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.IScreenShot;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.common.utils.NtsLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class SdkChannel extends AbstractChannel implements IScreenShot {

    /**
     * These two wrappers are null until setExitCallback or setKickCallBack stores them, and are
     * protected, so subclasses read them directly.
     */
    protected ExitCallBackWrapper mExitCallback;
    protected KickCallbackWrapper mKickCallback;
    /**
     * Null until the wrapper overload of setUserCallBack runs; logout and getUserCallBack read it.
     */
    protected UserCallBackWrapper mUserCallBack;

    /**
     * Both isMethodSupport here and isMethodSupported further down answer false for every name; a
     * subclass must override whichever one its callers use.
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        return false;
    }

    @Override
    public Object callMethod(String methodName, Object param, GenericCallBack genericCallBack, String extParams) {
        return null;
    }

    /**
     * 通过反射调用本类中同名的方法，按参数个数（0、1、3）传参
     */
    public Object handleOpenCall(String methodName, Object param, GenericCallBack callback, String customInfo) {
        // 防止调用到自身
        boolean isSelf = Thread.currentThread().getStackTrace()[1].getMethodName().equals(methodName);
        Object result = null;
        // The guard compares methodName with the name found in frame 1 of the current stack trace;
        // on a match it logs and returns null before any reflection.
        if (isSelf) {
            NtsLog.error("handleOpenCall:Are U OK?");
            return null;
        }
        // getDeclaredMethods lists only methods declared by the runtime class itself, not
        // inherited ones, so on a subclass the SdkChannel methods cannot be reached by name; the
        // array order is unspecified, which matters when overloads share a name.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                // Worked case for methodName "foo": a declared foo(Object) returns foo(param) at
                // once; foo(Object, GenericCallBack, String) is called with param, callback and
                // customInfo; a foo with two or four parameters is skipped, and with no usable
                // match the method returns null.
                int length = method.getParameterTypes().length;
                try {
                    if (length == 0) {
                        // Zero- and one-parameter matches return immediately and end the search,
                        // so later overloads are never tried.
                        return method.invoke(this);
                    }
                    if (1 == length) {
                        return method.invoke(this, param);
                    }
                    if (3 == length) {
                        // A three-parameter match only records its result and the loop goes on, so
                        // among several three-parameter overloads the last one visited wins, and a
                        // zero- or one-parameter overload visited afterwards still returns
                        // directly.
                        result = method.invoke(this, param, callback, customInfo);
                    }
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // A failed invoke (wrong argument type, inaccessible method, or an exception
                    // thrown by the target) is logged and the loop moves on, leaving result as it
                    // was.
                    NtsLog.errorWithThrowable("open call error:" + methodName, e);
                }
            }
        }
        return result;
    }

    /**
     * This single-argument onCreate is an overload, not an override; the Bundle version below is
     * the override.
     */
    public void onCreate(final Activity activity) {

    }
    @Override
    public void onCreate(Activity activity, Bundle paramBundle) {

    }

    @Override
    public void logout(final Activity activity, final String extParams) {
        if (mUserCallBack != null) {
            mUserCallBack.onLogoutFinish(ErrorCode.SUCCESS, "");
        }
    }

    @Override
    public void login(Activity activity, String customParams) {

    }

    @Override
    public void openUserCenter(final Activity activity, final String extParams) {

    }

    /**
     * Returns the wrapper stored by setUserCallBack(UserCallBackWrapper), typed as UserCallBack,
     * or null if none was set.
     */
    public UserCallBack getUserCallBack() {
        return mUserCallBack;
    }

    @Override
    public void openPlatWebActivity(Context context, String webUrl, String customParams) {

    }

    @Override
    public void openChannelWebActivity(Activity activity, String webUrl, String customParams) {

    }

    public void setUserCallBack(final UserCallBackWrapper userCallBack) {
        mUserCallBack = userCallBack;
    }

    @Override
    public void setUserCallBack(UserCallBack userCallBack) {

    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {

    }

    @Override
    public void uploadLog(Context context,String param, GenericCallBack callBack) {

    }

    /**
     * Not an override: returns false without invoking shareCallBack.
     */
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        return false;
    }

    @Override
    public void setConfigProperties(String jsonStr) {

    }

    @Override
    public void exit(final Activity activity, final ExitCallBack exitCallBack, final String extParams) {
        if (exitCallBack != null) {
            exitCallBack.onNoChannelExiter();
        }
    }

    @Override
    public void saveVideoToGallery(Activity activity, String fielpath) {

    }

    @Override
    public void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {

    }

    @Override
    public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {

    }

    @Override
    public void shareVideoToApps(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {

    }

    @Override
    public void exit(Activity activity, String customParams) {

    }

    @Override
    public boolean userIsAllowPush(Context activity) {
        return false;
    }

    @Override
    public void goToAppSystemSetting(Context activity) {

    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback callback) {
        // Always gives the same answer, a string such as {"code":-1,"isRealName":false,"age":0},
        // delivered synchronously to the callback.
        JSONObject param = new JSONObject();
        try {
            param.put("code", -1);
            param.put("isRealName", false);
            param.put("age", 0);
            callback.onResult(param.toString());
        } catch (Exception e) {
            NtsLog.errorWithThrowable("getChannelRealNameInfo--->", e);
        }
    }

    @Override
    public void checkTokenValid(Context activity, GenericCallBack genericCallBack) {

    }

    @Override
    public void openGiftChange(Activity activity, GenericCallBack genericCallBack, String customProductInfo) {

    }

    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback requestChallengeCallback ) {

    }

    @Override
    public boolean isCanShowGiftExchange(Context activity,String roleId) {
        return false;
    }

    @Override
    public void isCanShowLoginCode(Context activity, GenericCallBack genericCallBack) {

    }

    @Override
    public void isCanShowLoginCode(Context activity,String roleId,GenericCallBack genericCallBack) {

    }

    @Override
    public void openLoginCode(Activity activity, GenericCallBack genericCallBack, String customProductInfo) {

    }

    @Override
    public void isVipUser(Context activity, GenericCallBack genericCallBack) {
        // Like the real-name default: a channel without VIP data answers "not a VIP".
        if (genericCallBack != null) {
            // Passes code -1, an empty message and false; a null callback is skipped.
            genericCallBack.onGenericCallBack(-1, "", false);
        }
    }

    @Override
    public void showDoubleService(Activity activity, String customProductInfo) {

    }

    public void setExitCallback(ExitCallBackWrapper exitCallback) {
        mExitCallback = exitCallback;
    }

    public boolean isMethodSupported(String methodName) {
        return false;
    }

    public void setKickCallBack(KickCallbackWrapper kickCallBack) {
        mKickCallback = kickCallBack;
    }

    @Override
    public void setChatActionCallback(ChatActionCallback chatActionCallback) {

    }

    @Override
    public void reportRoleInfo(Context activity, String customProductInfo) {

    }

    @Override
    public int startRecordVoice(boolean isOn, String roleId, ChatAudioRecordCallback chatAudioRecordCallback) {
        return 0;
    }

    @Override
    public int startRecordVoice(Activity activity, String path, String language, ChatAudioRecordCallback chatAudioRecordCallback) {
        return 0;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        return 0;
    }
    @Override
    public int cancelRecording() {
        return 0;
    }
    @Override
    public int playRecordFile(String playVoiceId) {
        return 0;
    }
    @Override
    public int stopPlayFile() {
        return 0;
    }
    @Override
    public int addAudioBlackList(String openId) {
        return 0;
    }
    @Override
    public int removeAudioBlackList(String openId) {
        return 0;
    }
    @Override
    public int enterVoiceRoom(String roomId) {
        return 0;
    }
    @Override
    public int exitVoiceRoom(String... param) {
        return 0;
    }
    @Override
    public int enableMicrophone(boolean enable) {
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
    public int enableSpeaker(boolean enable) {
        return 0;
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
    public boolean isRoomEntered() {
        return false;
    }

    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback callback){

    }

    @Override
    public void showAchievement(ShowAchivementCallback callback, String customParam){

    }


    @Override
    public void startScreenShotListener(Activity gameActivity, IScreenShotCallback screenShotCallback){
        // Explicitly forwards to IScreenShot's default implementation with the same arguments.
        IScreenShot.super.startScreenShotListener(gameActivity,screenShotCallback);
    }


    @Override
    public  void querySkuDetails(Activity gameActivity, List<String> skuIds, String skuType, String areaId, SkuDetailCallback skuDetailCallback) {

    }
    @Override
    public  void releaseResource(Activity gameActivity, String product_info) {

    }
    @Override
    public  void loadRewardAds(Activity gameActivity, String ecpm_report, IAdsLoadCallback pullCallback) {

    }
    @Override
    public  void showRewardAds(Activity gameActivity, String advertId, IAdsShowRewardCallback adsShowRewardCallback){

    }


    @Override
    public boolean isRewardAdsReady(Activity gameActivity, String advertId){
        return false;
    }



    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }


    @Override
    public void onEvent(RoleInfo roleInfo, String eventData, JSONObject jsonObject) {

    }

    @Override
    public void onEventByNeedChannel(List<String> needChannels, String adpCallBackEventParam, String extra) {

    }
    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {

    }

    @Override
    public void onNewUserMission(RoleInfo roleInfo, String extra) {

    }
    @Override
    public void onPause(final Activity activity) {

    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void onRestart(final Activity activity) {

    }
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }
    @Override
    public void onResume(final Activity activity) {

    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String extra) {

    }
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }
    @Override
    public void onStart(final Activity activity) {

    }
    @Override
    public void onStop(final Activity activity) {

    }
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType) {

    }

    @Override
    public String getChannelName() {
        return null;
    }
    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount){
    } 
} // end SdkChannel
