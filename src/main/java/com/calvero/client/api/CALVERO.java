/*
 * Acts as a single process-wide entry point that forwards nearly every SDK call to a channel
 * implementation, and the network-monitor calls to a net tool, both loaded through ProjectManager.
 * Neither target exists until onApplicationAttachBaseContext runs init(), so that callback must
 * come first. Before it, every forwarding method silently does nothing. Value-returning methods
 * then fall back to fixed results: "" for most strings, false for booleans, 0 for ints, null from
 * callMethod and getChannelName, and the caller's own argument from getResources and the
 * two-argument getConfigValue. The instance also keeps the application Context and an environment
 * number for callers to read back.
 */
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
import com.calvero.client.api.entity.ChatConfigInfo;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class CALVERO implements INTSDK {

	/**
	 * Declared volatile so the double-checked locking in getInstance works: another thread can
	 * never see a non-null reference to a CALVERO whose construction has not finished.
	 */
	private static volatile CALVERO mInstance;
	/**
	 * Target of almost every public method here; stays null until init() assigns it, and nothing
	 * in this class sets it back to null afterwards.
	 */
	private AbstractChannel abstractChannel = null;
	/**
	 * Used only by startNetTool, setNetMonitorInfo and getNetToolManager; it is loaded alongside
	 * the channel but checked separately, so it can be present while the channel is null or the
	 * other way round.
	 */
	private INetTool mNetTool = null;
	/**
	 * Written by both application callbacks in turn: first the application context from
	 * onApplicationAttachBaseContext, then whatever Context onApplicationCreate receives,
	 * unconverted; null until one of them runs.
	 */
	private Context mAppContext;
	private ChatConfigInfo mChatConfigInfo;
	/**
	 * Starts at 0, is written only by setEnv and read only by getEnv; this class never passes it
	 * to the channel or the net tool.
	 */
	private int envType = 0;

	/**
	 * Lazily creates the single instance on first use; the instance is never replaced once
	 * created.
	 */
	public static CALVERO getInstance() {
		// The first check runs without the lock, so calls after creation skip synchronization
		// entirely.
		if (mInstance == null) {
			synchronized (CALVERO.class) {
				// The second check, made under the class lock, keeps two threads that both passed
				// the first check from each creating an instance: the second one to enter finds it
				// already set.
				if (mInstance == null) {
					mInstance = new CALVERO();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Private so getInstance is the only way to obtain an instance; it loads nothing, which is why
	 * the channel and net tool stay null until init() runs.
	 */
	private CALVERO() {

	}

	/**
	 * Called only from onApplicationAttachBaseContext. Each call asks ProjectManager.init() again
	 * and overwrites both fields. If either loader returns null, every method guarded on that
	 * field becomes a no-op.
	 */
	private void init() {
		abstractChannel = ProjectManager.init().loadChannelManager();
		mNetTool = ProjectManager.init().loadNetManager();
	}

	/**
	 * Every forwarding method follows this guard. When no channel is loaded the call is dropped,
	 * and any callback passed in is never invoked by this class, so a caller waiting on that
	 * callback will wait forever.
	 */
	@Override
	public void login(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.login(activity, customParams);
		}
	}

	@Override
	public void checkTokenValid(Context context, GenericCallBack callBack) {
		if (abstractChannel != null) {
			abstractChannel.checkTokenValid(context, callBack);
		}
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
		if (abstractChannel != null) {
			abstractChannel.pay(activity, payInfo, payCallBack);
		}
	}

	@Override
	public void querySkuDetails(Activity activity, List<String> skuId, String skuType, String areaId, SkuDetailCallback skuDetailCallback) {
		if (abstractChannel != null) {
			abstractChannel.querySkuDetails(activity, skuId, skuType, areaId, skuDetailCallback);
		}
	}

	/**
	 * Deprecated overload that hands an ExitCallBack straight to the channel; the overload below
	 * omits it and leaves any callback to whatever was registered through setExitCallback.
	 */
	@Override
	@Deprecated
	public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.exit(activity, exitCallBack, customParams);
		}
	}

	@Override
	public void exit(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.exit(activity, customParams);
		}
	}

	@Override
	public void logout(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.logout(activity, customParams);
		}
	}

	@Override
	public void logoutAnyway(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.logoutAnyway(activity, customParams);
		}
	}

	@Override
	public void releaseResource(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.releaseResource(activity, customParams);
		}
	}

	/**
	 * Registration goes straight to the channel and is not stored here, so a callback set before
	 * onApplicationAttachBaseContext is lost and must be set again afterwards. setKickCallback,
	 * setUserCallBack and the other setters below behave the same way.
	 */
	@Override
	public void setExitCallback(ExitCallBack callback) {
		if (abstractChannel != null) {
			abstractChannel.setExitCallback(callback);
		}
	}

	@Override
	public void setKickCallback(KickCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.setKickCallback(callback);
		}
	}

	@Override
	public void switchAccount(Activity activity, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.switchAccount(activity, customParams);
		}
	}

	@Override
	public void uploadLog(Context context, String customParams, GenericCallBack callBack) {
		if (abstractChannel != null) {
			abstractChannel.uploadLog(context, customParams, callBack);
		}
	}

	/**
	 * Passes prefix and the two counts through unchanged; this class does no range check, for
	 * example that minCount is not greater than maxCount.
	 */
	@Override
	public void setUploadParam(String prefix, int maxCount, int minCount) {
		if (abstractChannel != null) {
			abstractChannel.setUploadParam(prefix, maxCount, minCount);
		}
	}

	/**
	 * Returns "" when no channel is loaded, so before init an empty result cannot be told apart
	 * from a key the channel maps to an empty value.
	 */
	@Override
	public String getConfigValue(String key) {
		if (abstractChannel != null) {
			return abstractChannel.getConfigValue(key);
		}
		return "";
	}

	/**
	 * Before init this returns defValue unchanged, so getConfigValue("k", "x") yields "x". Once a
	 * channel is loaded, the channel alone decides whether defValue is used.
	 */
	public String getConfigValue(String key, String defValue) {
		if (abstractChannel != null) {
			return abstractChannel.getConfigValue(key, defValue);
		}
		return defValue;
	}

	@Override
	public void setConfigProperties(String properties) {
		if (abstractChannel != null) {
			abstractChannel.setConfigProperties(properties);
		}
	}

	@Override
	public void setUserCallBack(UserCallBack userCallBack) {
		if (abstractChannel != null) {
			abstractChannel.setUserCallBack(userCallBack);
		}
	}

	@Override
	public void openPlatWebActivity(Context context, String url, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.openPlatWebActivity(context, url, customParams);
		}
	}

	@Override
	public void openGiftChange(Activity activity, GenericCallBack callback, String extJsonParams) {
		if (abstractChannel != null) {
			abstractChannel.openGiftChange(activity, callback, extJsonParams);
		}
	}

	@Override
	public void isCanShowLoginCode(Context context, String areaId, GenericCallBack callback) {
		if (abstractChannel != null) {
			abstractChannel.isCanShowLoginCode(context, areaId, callback);
		}
	}

	/**
	 * Deprecated form without an areaId; it calls the channel's own two-argument overload rather
	 * than the areaId version.
	 */
	@Override
	@Deprecated
	public void isCanShowLoginCode(Context context, GenericCallBack callback) {
		if (abstractChannel != null) {
			abstractChannel.isCanShowLoginCode(context, callback);
		}
	}

	@Override
	public void openLoginCode(Activity activity, GenericCallBack callback, String extJsonParams) {
		if (abstractChannel != null) {
			abstractChannel.openLoginCode(activity, callback, extJsonParams);
		}
	}

	/**
	 * Answers false when no channel is loaded, so UI gated on this result stays hidden before
	 * init.
	 */
	@Override
	public boolean isCanShowGiftExchange(Context context, String areaId) {
		if (abstractChannel != null) {
			return abstractChannel.isCanShowGiftExchange(context, areaId);
		}
		return false;
	}

	@Override
	public void requestChallenge(RequestChallengeInfo info, RequestChallengeCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.requestChallenge(info, callback);
		}
	}

	@Override
	public void showAchievement(ShowAchivementCallback callback, String extJsonParams) {
		if (abstractChannel != null) {
			abstractChannel.showAchievement(callback, extJsonParams);
		}
	}

	@Override
	public void updateAchievement(AchivementInfo info, UpdateAchivementCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.updateAchievement(info, callback);
		}
	}

	@Override
	public void bindAccount(Activity activity, String extJsonParams) {
		if (abstractChannel != null) {
			abstractChannel.bindAccount(activity, extJsonParams);
		}
	}

	@Override
	public void deleteAccount(Activity activity, String extJsonParams, GenericCallBack callback) {
		if (abstractChannel != null) {
			abstractChannel.deleteAccount(activity, extJsonParams, callback);
		}
	}

	@Override
	public void getChannelRealNameInfo(RealNameCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.getChannelRealNameInfo(callback);
		}
	}

	@Override
	public void shareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		if (abstractChannel != null) {
			abstractChannel.shareViaChannel(activity, shareInfo, shareCallBack);
		}
	}

	@Override
	public void shareVideoToApps(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		if (abstractChannel != null) {
			abstractChannel.shareVideoToApps(activity, shareInfo, shareCallBack);
		}
	}

	@Override
	public void saveVideoToGallery(Activity activity, String videoPath) {
		if (abstractChannel != null) {
			abstractChannel.saveVideoToGallery(activity, videoPath);
		}
	}

	@Override
	public void openUserCenter(final Activity activity, final String extJsonParams) {
		if (abstractChannel != null) {
			abstractChannel.openUserCenter(activity, extJsonParams);
		}
	}

	@Override
	public void showDoubleService(final Activity activity, final String zoneId) {
		if (abstractChannel != null) {
			abstractChannel.showDoubleService(activity, zoneId);
		}
	}

	@Override
	public void openChannelWebActivity(Activity activity, String url, String customParams) {
		if (abstractChannel != null) {
			abstractChannel.openChannelWebActivity(activity, url, customParams);
		}
	}

	/**
	 * Also false before init; callers that check readiness before showRewardAds never attempt to
	 * show an ad without a channel.
	 */
	@Override
	public boolean isRewardAdsReady(Activity activity, String adId) {
		if (abstractChannel != null) {
			return abstractChannel.isRewardAdsReady(activity, adId);
		}
		return false;
	}

	@Override
	public void showRewardAds(Activity activity, String adId, IAdsShowRewardCallback listener) {

		if (abstractChannel != null) {
			abstractChannel.showRewardAds(activity, adId, listener);
		}
	}

	@Override
	public void setEEATestDevice(Activity activity, boolean isEEA, String testDeviceIds) {
		if (abstractChannel != null) {
			abstractChannel.setEEATestDevice(activity, isEEA, testDeviceIds);
		}
	}

	@Override
	public void resetEEA() {
		if (abstractChannel != null) {
			abstractChannel.resetEEA();
		}
	}

	@Override
	public void goToAppSystemSetting(Context context) {
		if (abstractChannel != null) {
			abstractChannel.goToAppSystemSetting(context);
		}
	}

	@Override
	public void clearLocalPush(Context context) {
		if (abstractChannel != null) {
			abstractChannel.clearLocalPush(context);
		}
	}

	@Override
	public boolean userIsAllowPush(Context context) {
		if (abstractChannel != null) {
			return abstractChannel.userIsAllowPush(context);
		}
		return false;
	}

	@Override
	public void localPush(Context context, LocalPushMessage localPushMessage) {
		if (abstractChannel != null) {
			abstractChannel.localPush(context, localPushMessage);
		}
	}

	/**
	 * All int-returning voice methods return 0 when no channel is loaded. A 0 result alone
	 * therefore does not show that the channel handled the call.
	 */
	@Override
	public int startRecordVoice(boolean isTranslate, String filePath, ChatAudioRecordCallback recordCallback) {
		if (abstractChannel != null) {
			return abstractChannel.startRecordVoice(isTranslate, filePath, recordCallback);
		}
		return 0;
	}

	@Override
	public int startRecordVoice(Activity activity, String filePath, String speechLanguage,
								ChatAudioRecordCallback recordCallback) {
		if (abstractChannel != null) {
			return abstractChannel.startRecordVoice(activity, filePath, speechLanguage, recordCallback);
		}
		return 0;
	}

	@Override
	public int stopRecordVoice(RecordInfo recordFile) {
		if (abstractChannel != null) {
			return abstractChannel.stopRecordVoice(recordFile);
		}
		return 0;
	}

	@Override
	public int cancelRecording() {
		if (abstractChannel != null) {
			return abstractChannel.cancelRecording();
		}
		return 0;
	}

	@Override
	public int playRecordFile(String filePath) {
		if (abstractChannel != null) {
			return abstractChannel.playRecordFile(filePath);
		}
		return 0;
	}

	@Override
	public int stopPlayFile() {
		if (abstractChannel != null) {
			return abstractChannel.stopPlayFile();
		}
		return 0;
	}

	@Override
	public int enableSpeaker(boolean enable) {
		if (abstractChannel != null) {
			return abstractChannel.enableSpeaker(enable);
		}
		return 0;
	}

	@Override
	public int enableMicrophone(boolean enable) {
		if (abstractChannel != null) {
			return abstractChannel.enableMicrophone(enable);
		}
		return 0;
	}

	@Override
	public int enterVoiceRoom(String roomId) {
		if (abstractChannel != null) {
			return abstractChannel.enterVoiceRoom(roomId);
		}
		return 0;
	}

	/**
	 * The varargs arrive as an array and are passed on as-is; calling with no room ids hands the
	 * channel an empty array, not null.
	 */
	@Override
	public int exitVoiceRoom(String... roomIds) {
		if (abstractChannel != null) {
			return abstractChannel.exitVoiceRoom(roomIds);
		}
		return 0;
	}

	@Override
	public boolean isRoomEntered() {
		if (abstractChannel != null) {
			return abstractChannel.isRoomEntered();
		}
		return false;
	}

	@Override
	public int getVoiceSpeakerVolume() {
		if (abstractChannel != null) {
			return abstractChannel.getVoiceSpeakerVolume();
		}
		return 0;
	}

	@Override
	public int setVoiceSpeakerVolume(int volume) {
		if (abstractChannel != null) {
			return abstractChannel.setVoiceSpeakerVolume(volume);
		}
		return 0;
	}

	@Override
	public int getVoiceMicrophoneVolume() {
		if (abstractChannel != null) {
			return abstractChannel.getVoiceMicrophoneVolume();
		}
		return 0;
	}

	@Override
	public int setVoiceMicrophoneVolume(int volume) {
		if (abstractChannel != null) {
			return abstractChannel.setVoiceMicrophoneVolume(volume);
		}
		return 0;
	}

	@Override
	public int addAudioBlackList(String UID) {
		if (abstractChannel != null) {
			return abstractChannel.addAudioBlackList(UID);
		}
		return 0;
	}

	@Override
	public int removeAudioBlackList(String UID) {
		if (abstractChannel != null) {
			return abstractChannel.removeAudioBlackList(UID);
		}
		return 0;
	}

	@Override
	public void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback) {
		if (abstractChannel != null) {
			abstractChannel.setRequestPermissionCallback(requestPermissionCallback);
		}
	}

	@Override
	public void reportRoleInfo(Context context, String roleInfo) {
		if (abstractChannel != null) {
			abstractChannel.reportRoleInfo(context, roleInfo);
		}
	}

	@Override
	public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.setBdcServerBeanCallback(callback);
		}
	}

	@Override
	public String getHeroAdJson() {
		if (abstractChannel != null) {
			return abstractChannel.getHeroAdJson();
		}
		return "";
	}

	@Override
	public void setChatActionCallback(ChatActionCallback chatActionCallback) {
		if (abstractChannel != null) {
			abstractChannel.setChatActionCallback(chatActionCallback);
		}
	}

	@Override
	public String getAppsflyerUid() {
		if (abstractChannel != null) {
			return abstractChannel.getAppsflyerUid();
		}
		return "";
	}

	@Override
	public String getDeviceId() {
		if (abstractChannel != null) {
			return abstractChannel.getDeviceId();
		}
		return "";
	}

	@Override
	public void openPlatSdkShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
		if (abstractChannel != null) {
			abstractChannel.openPlatSdkShare(activity, shareInfo, callBack);
		}
	}

	@Override
	public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
		if (abstractChannel != null) {
			abstractChannel.startScreenShotListener(activity, callback);
		}
	}

	/**
	 * Returns false before init, so a capability check made too early reports every method as
	 * unsupported.
	 */
	@Override
	public boolean isMethodSupport(String methodName) {
		if (abstractChannel != null) {
			return abstractChannel.isMethodSupport(methodName);
		}
		return false;
	}

	/**
	 * Guarded on mNetTool rather than the channel, so network monitoring can start even when the
	 * channel failed to load, and vice versa.
	 */
	@Override
	public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
		if (mNetTool != null) {
			mNetTool.startNetTool(context, netMonitorInfo);
		}
	}

	@Override
	public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
		if (mNetTool != null) {
			mNetTool.setNetMonitorInfo(netMonitorInfo);
		}
	}

	@Override
	public void teEnableThirdPartySharing(String accId) {
		if (abstractChannel != null) {
			abstractChannel.teEnableThirdPartySharing(accId);
		}
	}

	@Override
	public void isVipUser(Context context, GenericCallBack callBack) {
		if (abstractChannel != null) {
			abstractChannel.isVipUser(context, callBack);
		}
	}

	/**
	 * Generic dispatch by method name: methodName, object, callback and extJsonParams all reach
	 * the channel untouched. Before init it returns null, the same value a channel could return
	 * for a method with no result.
	 */
	@Override
	public Object callMethod(String methodName, Object object, GenericCallBack callback, String extJsonParams) {
		if (abstractChannel != null) {
			return abstractChannel.callMethod(methodName, object, callback, extJsonParams);
		}
		return null;
	}

	@Override
	public void loadRewardAds(Activity activity, String adId, IAdsLoadCallback listener) {
		if (abstractChannel != null) {
			abstractChannel.loadRewardAds(activity, adId, listener);
		}
	}

	/**
	 * Logs on every call, even before init. Unlike the other string getters it then returns null
	 * rather than "", so callers must null-check it.
	 */
	@Override
	public String getChannelName() {
		LogUtil.i("begin to getChannelName.");
		if (abstractChannel != null) {
			return abstractChannel.getChannelName();
		}
		return null;
	}

	/**
	 * The order matters. The application context is stored first, init() then loads the channel,
	 * and only after that can the forward below reach anything. The channel receives the Context
	 * as passed, not the application context stored here.
	 */
	@Override
	public void onApplicationAttachBaseContext(Context context) {
		mAppContext = context.getApplicationContext();
		init();
		if (abstractChannel != null) {
			abstractChannel.onApplicationAttachBaseContext(context);
		}
	}

	/**
	 * Overwrites mAppContext with the given Context as-is, without calling getApplicationContext,
	 * so getApplicationContext afterwards returns exactly what this callback was given.
	 */
	@Override
	public void onApplicationCreate(Context context) {
		mAppContext = context;
		if (abstractChannel != null) {
			abstractChannel.onApplicationCreate(context);
		}
	}

	@Override
	public void onApplicationTerminate(Context context) {
		if (abstractChannel != null) {
			abstractChannel.onApplicationTerminate(context);
		}
	}

	/**
	 * The activity lifecycle forwards from here on carry no state of their own; each one reaches
	 * the channel only after onApplicationAttachBaseContext has loaded it.
	 */
	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		if (abstractChannel != null) {
			abstractChannel.onCreate(activity, bundle);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onStart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onPause(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onDestroy(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onRestart(activity);
		}
	}

	/**
	 * requestCode, resultCode and data pass through unchanged; which request codes the channel
	 * acts on is decided entirely inside the channel.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (abstractChannel != null) {
			abstractChannel.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		if (abstractChannel != null) {
			abstractChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (abstractChannel != null) {
			abstractChannel.onConfigurationChanged(activity, newConfig);
		}
	}

	/**
	 * Returns the Resources that were passed in when no channel is loaded.
	 */
	@Override
	public Resources getResources(Resources resources) {
		// With a channel loaded, the channel decides which Resources to return; it receives the
		// caller's Resources so it can return them or wrap them.
		if (abstractChannel != null) {
			return abstractChannel.getResources(resources);
		}
		return resources;
	}

	@Override
	public void onBackPressed(Activity activity) {
		if (abstractChannel != null) {
			abstractChannel.onBackPressed(activity);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if (abstractChannel != null) {
			abstractChannel.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		if (abstractChannel != null) {
			abstractChannel.onSaveInstanceState(activity, outState);
		}
	}

	@Override
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		if (abstractChannel != null) {
			abstractChannel.onRestoreInstanceState(activity, savedInstanceState);
		}
	}

	/**
	 * Returns null if neither application callback has run yet; otherwise it returns the Context
	 * from whichever of the two ran last.
	 */
	public Context getApplicationContext() {
		return mAppContext;
	}

	/**
	 * The role and currency fields are forwarded one by one; no totals are kept or checked here.
	 */
	@Override
	public void onVirtualCurrencyConsume(RoleInfo roleInfo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, String itemType) {
		if (abstractChannel != null) {
			abstractChannel.onVirtualCurrencyConsume(roleInfo, virtualCurrencyType,
					virtualCurrencyTotal, itemName, itemType);
		}
	}

	@Override
	public void onRoleLevelUp(RoleInfo roleInfo, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onRoleLevelUp(roleInfo, ext);
		}
	}

	@Override
	public void onNewUserMission(RoleInfo roleInfo, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onNewUserMission(roleInfo, ext);
		}
	}

	/**
	 * Structured overload taking a role and a JSONObject; the overload below takes the event as a
	 * raw JSON string plus an ext string. Both go to the channel without being parsed here.
	 */
	@Override
	public void onEvent(RoleInfo roleInfo, String eventName, JSONObject params) {
		if (abstractChannel != null) {
			abstractChannel.onEvent(roleInfo, eventName, params);
		}
	}

	@Override
	public void onEvent(String json, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onEvent(json, ext);
		}
	}

	/**
	 * Passes needChannelList through unchanged, so any filtering by channel name happens inside
	 * the channel, not in this class.
	 */
	@Override
	public void onEventByNeedChannel(List<String> needChannelList, String json, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onEventByNeedChannel(needChannelList, json, ext);
		}
	}

	@Override
	public void onCreateRole(RoleInfo roleInfo, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onCreateRole(roleInfo, ext);
		}
	}

	@Override
	public void onEnterGame(RoleInfo roleInfo, String ext) {
		if (abstractChannel != null) {
			abstractChannel.onEnterGame(roleInfo, ext);
		}
	}

	/**
	 * Returns "" before init, matching getDeviceId and getAppsflyerUid.
	 */
	@Override
	public String getTEDistinctId() {
		if (abstractChannel != null) {
			return abstractChannel.getTEDistinctId();
		}
		return "";
	}

	/**
	 * Hands out the raw net tool reference, which is null before init or when the loader returned
	 * nothing; callers must check it before use.
	 */
	public INetTool getNetToolManager() {
		return mNetTool;
	}

	public int getEnv() {
		return envType;
	}

	/**
	 * Stores any int without validation and without notifying the channel or net tool; the value
	 * only matters to code that later reads it back through getEnv.
	 */
	@Override
	public void setEnv(int env) {
		this.envType = env;
	}

}
