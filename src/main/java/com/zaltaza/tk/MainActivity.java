/*
 * Connects a Unity game to the CALVERO SDK. Unity calls the public methods of this activity with
 * plain strings, often JSON or "|"-joined text. The methods turn these into SDK request objects or
 * callMethod calls. SDK callbacks are turned back into text messages for the Unity object
 * "SDKManager". Role data moves through the shared GameRoleInfo singleton: login stores the uid
 * there, and setRoleInfo refreshes it from Unity's JSON before each role, enter-game, level-up and
 * pay report. Static fields hold the notch size, the event channel lists and the pending pay
 * product id, so they are shared by every instance of the activity.
 */
package com.zaltaza.tk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.CbtActivityInfo;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.utils.JSONUtils;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.LanguageUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.a_2;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import notch.NotchInfo;

/**
 * Bridge between Unity and CALVERO. Each lifecycle callback is passed to CALVERO after the matching
 * super call. Results go back to Unity by method name on the object "SDKManager", through
 * CallUnity or UnitySendMessage.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Maps a game trade number to its product id for the pay in flight. pay clears the map before
     * adding, so it holds at most one entry. onPaySuccess reads it back to fill "product_id".
     */
    private static HashMap<String, String> payProductIds = new HashMap<>();
    private static String LogTag = "DL2SDK";
    /**
     * Wrapped in an ArrayList because the list from Arrays.asList is fixed-size, and
     * ResetEventList must clear and refill it. It starts with the first entry of channelList only.
     * OnEventByNeedChannel uses it for any type other than 1.
     */
    static List<String> eventChannels = new ArrayList<>(Arrays.asList("talkingdata"));
    /**
     * Index table for ResetEventList, valid positions 0 to 4. Arrays.asList makes it fixed-size,
     * so it can be read but not grown or shrunk.
     */
    static List<String> channelList = Arrays.asList("talkingdata", "bdc", "appsflyer", "facebook", "firebase");
    /**
     * Holds channelList minus its third entry (index 2), in the same order. It is used when
     * OnEventByNeedChannel gets type 1.
     */
    static List<String> channelListRemoveAppsFlyer = Arrays.asList("talkingdata", "bdc", "facebook", "firebase");
    /**
     * Single-entry channel list, used only by OnEventByBDC.
     */
    static List<String> bdcChannel = Arrays.asList("bdc");
    /**
     * Empty until the bdc callback's onChange first fires. After that it holds the latest value,
     * so GetBdcServerBean can return it again after the OnBDCInitCompleteCallBack message.
     */
    private String bdcServerBean = "";

    /**
     * 监听异形屏宽度
     */
    private static int notchWidth;

    /**
     * Static, so it is readable without an instance. It returns the int default 0 until
     * onNotchReady sees a notch. After that it returns the smaller of the notch's width and
     * height.
     */
    public static int GetNotchWidth() {
        Log.i(LogTag, "GetNotchWidth " + notchWidth);
        return notchWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LogTag, "pncreate");
        // Only the body of the d_2 callback passed here is shown. On a notched screen its
        // onNotchReady writes the static notchWidth. Without a notch, nothing changes and
        // GetNotchWidth keeps returning 0.
        a_2.d(this, NotchScreenType.FULL_SCREEN, new d_2() {
            @Override
            public void onNotchReady(NotchInfo notchProperty) {
                if (notchProperty.hasNotch()) {
                    // This first assignment only feeds the log line below; the if/else then
                    // replaces it. Example: width 120 and height 80 store 80; width 60 and height
                    // 90 store 60. Equal sides take the else branch and store the same value
                    // either way.
                    notchWidth=notchProperty.getNotchWidth();
                    Log.i(LogTag, "GetNotchWidth " + notchWidth);
                    Log.i(LogTag, "GetNotchHeight " + notchProperty.getNotchHeight());

                    // 取宽高中较小的一边
                    if(notchProperty.getNotchWidth() > notchProperty.getNotchHeight())
                    {
                        notchWidth = notchProperty.getNotchHeight();
                    }
                    else
                    {
                        notchWidth = notchProperty.getNotchWidth();
                    }
                }
            }
        });
        // Registered before CALVERO.onCreate, so the listener is already in place when the SDK
        // starts.
        setBdcServerCallback();
        // Runs after super.onCreate and after the bdc callback is set. The chat, permission, user,
        // kick and exit callbacks are registered right after it.
        CALVERO.getInstance().onCreate(MainActivity.this, savedInstanceState);
        setChatActionCallback();
        initCALVEROCallBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CALVERO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs here and CALVERO alone
        // decides what back does.
        CALVERO.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CALVERO.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CALVERO.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CALVERO.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        CALVERO.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CALVERO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CALVERO.getInstance().onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CALVERO.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        CALVERO.getInstance().onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CALVERO.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        CALVERO.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CALVERO.getInstance().onStop(this);
    }

    /**
     * 注册回调接口
     */
    private void initCALVEROCallBack() {
        // Only onInitFail shows anything, and only as a toast; Unity gets no init message in
        // either case.
        CALVERO.getInstance().setUserCallBack(new UserCallBack() {
            @Override
            public void onInitFail(int code, String customInfo, String result) {
                ShowToast("初始化失败");
            }

            @Override
            public void onInitSuccess(int code, String customInfo, String result) {
                // 初始化成功
            }

            @Override
            public void onLoginCancel(int code, String customInfo) {
                CallUnity("OnLoginCancel", null);
            }

            @Override
            public void onLoginFail(int code, String customInfo, String result) {
                CallUnity("OnLoginFailed", customInfo);
            }

            @Override
            public void onLoginSuccess(int code, String result) {
                // SUCCESS sends OnLoginSuccess and code 4 sends OnBindSuccess. Both go through
                // setUserInfo, which also stores the user in the GameRoleInfo and GameUserInfo
                // singletons. Any other code sends nothing to Unity.
                if (code == ErrorCode.SUCCESS) {
                    String userInfo = setUserInfo(result);
                    CallUnity("OnLoginSuccess", userInfo);
                } else if (code == 4) {
                    String userInfo = setUserInfo(result);
                    CallUnity("OnBindSuccess", userInfo);
                }
            }

            @Override
            public void onLogoutFinish(int code, String customInfo) {
                // Only SUCCESS and LOGOUT_FAILED reach Unity. Other codes end silently.
                if (code == ErrorCode.SUCCESS) {
                    CallUnity("OnLogoutSuccess", "");
                } else if (code == ErrorCode.LOGOUT_FAILED) {
                    CallUnity("OnLogoutFailed", customInfo);
                }
            }

        });

        // Success and failure both send OnKick with the SDK's msg. Unity can tell the two apart
        // only from the msg text.
        CALVERO.getInstance().setKickCallback(new KickCallback() {
            @Override
            public void onFailed(int code, String msg) {
                LogUtil.e(LogTag, "Kick onFailed");
                CallUnity("OnKick", msg);

            }

            @Override
            public void onSuccess(int code, String msg) {
                LogUtil.i(LogTag, "Kick onSuccess");
                CallUnity("OnKick", msg);
            }
        }
        );

        // doExit goes to exitForceWithoutNotify, which releases SDK resources and then sends
        // OnSDKQuit. onNoChannelExiter instead sends ShowGameQuit, so Unity makes the quit
        // decision itself.
        CALVERO.getInstance().setExitCallback(new ExitCallBack() {
            @Override
            public void doExit() {
                LogUtil.i(LogTag, "Unity doExit");
                exitForceWithoutNotify();
            }

            @Override
            public void onExitFailed() {
                CallUnity("OnExitFailed", null);
            }

            @Override
            public void onNoChannelExiter() {
                LogUtil.i(LogTag, "Unity onNoChannelExiter");
                CallUnity("ShowGameQuit", null);
            }
        });
    }

    private void setBdcServerCallback() {
        // Each onChange overwrites the field before sending it, so GetBdcServerBean always returns
        // the value most recently sent to Unity.
        CALVERO.getInstance().setBdcServerBeanCallback(new BdcServerBeanCallback() {
            @Override
            public void onChange(String bdcServerBean) {
                LogUtil.i(LogTag, "Unity bdcServerBean " + bdcServerBean);
                MainActivity.this.bdcServerBean = bdcServerBean;
                CallUnity("OnBDCInitCompleteCallBack", bdcServerBean);
            }
        });
    }

    /**
     * 初始化用户信息的方法
     */
    private String setUserInfo(String result) {
        // result must be NO_WRAP Base64 of JSON text. The bytes are decoded with the platform
        // default charset, which is UTF-8 on Android.
        String authInfo = new String(Base64.decode(result, Base64.NO_WRAP));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(authInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // authInfo 含 token，不输出原文
        LogUtil.i(LogTag, "authInfo received");
        // optString gives "" and optBoolean gives false for a missing key. Absent fields therefore
        // show up as empty or false in the payload instead of raising an error.
        String uid = jsonObject.optString("uid");
        String showName = jsonObject.optString("showName");
        String token = jsonObject.optString("token");
        String longUid = jsonObject.optString("longUid");// 长账号
        String channelUid = jsonObject.optString("channelUid");// channelUid为渠道用户id
        String registerChannelId=jsonObject.optString("registerChannelId");
        boolean isFirstLogin = jsonObject.optBoolean("isFirstLogin");
        boolean isRelated = jsonObject.optBoolean("isRelated");
        boolean isCanUpgrade = jsonObject.optBoolean("isCanUpgrade");

        // This uid is replaced by roleKey on the next setRoleInfo. After any role call,
        // GameRoleInfo.getUid returns roleKey, not the login uid.
        GameRoleInfo.getInstance().setUid(uid);
        GameUserInfo.getInstance().setToken(token);
        GameUserInfo.getInstance().setUsername(showName);
        GameUserInfo.getInstance().setRelated(isRelated);
        GameUserInfo.getInstance().setUpdate(isCanUpgrade);

        GameUserInfo.getInstance().setLongUid(longUid);
        GameUserInfo.getInstance().setChannelUid(channelUid);

        // Seven "|"-joined fields in a fixed order that Unity splits by position. Example: uid
        // "1", showName "Ann", token "t9", first login, channelUid "c2", not related,
        // registerChannelId "r5" gives "1|Ann|t9|true|c2|false|r5".
        String userInfo = uid + "|" + showName + "|" + token + "|" + isFirstLogin + "|" + channelUid + "|" + String.valueOf(isRelated) + "|" + registerChannelId;
        return userInfo;
    }

    /**
     * Registers the chat action, role volume and permission listeners. A chat action is sent as
     * "typeValue|uid". A volume change is sent as "roleKey|volume|channel", for example "r1|80|2";
     * callbackType is not forwarded.
     */
    void setChatActionCallback() {
        CALVERO.getInstance().setChatActionCallback(new ChatActionCallback() {
            @Override
            public void onChatActionChange(ChatActionType type, String uid) {
                String actionCallback = String.valueOf(type.getValue()) + "|" + uid;
                CallUnity("OnChatActionCallback", actionCallback);
            }

            @Override
            public void onRoleVolumeChanged(String callbackType, String roleKey, int roleVolume, int channel) {
                String volumeCallback = roleKey + "|" + roleVolume + "|" + channel;
                CallUnity("OnRoleVolumeChanged", volumeCallback);
            }
        });

        // Only results for methodName "enableMicrophone" reach Unity; the others are dropped.
        // Success sends "true"; any other code sends "false|code", for example "false|7".
        CALVERO.getInstance().setRequestPermissionCallback((resultCode, methodName) -> {
            if (methodName.equals("enableMicrophone")) {
                if (resultCode == ErrorCode.SUCCESS) {
                    CallUnity("OnPermissionCallback", "true");
                } else {
                    CallUnity("OnPermissionCallback", "false" + "|" + Integer.toString(resultCode));
                }
            }
        });
    }

    /**
     * Most Unity-bound messages pass through here; the rest call UnitySendMessage directly. A null
     * msg is sent as "". Only the method name is logged, so payloads such as the login token
     * string stay out of the log.
     */
    public void CallUnity(String methodName, String msg) {
        Log.i(LogTag, "SDKManager CallUnity " + methodName);
        if (msg == null) {
            msg = "";
        }
        UnityPlayer.UnitySendMessage("SDKManager", methodName, msg);
    }

    /**
     * Sends msg to the Unity method "Tip".
     */
    public void CallUnityTip(String msg) {
        CallUnity("Tip", msg);
    }

    public boolean UserIsAllowPush() {
        return CALVERO.getInstance().userIsAllowPush(MainActivity.this);
    }

    public String GetBdcServerBean() {
        return bdcServerBean;
    }

    /**
     * Only resultCode is sent, as text. The callback's customInfo and data are dropped.
     */
    public void GetNewMessageNum() {
        CALVERO.getInstance().callMethod("getNewMessageNum", null, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object data) {
                UnityPlayer.UnitySendMessage("SDKManager", "GetNewMessageNumCallBack", String.valueOf(resultCode));
            }
        }, null);
    }

    /**
     * The type string is passed as the call's argument, with no callback and no customInfo.
     */
    public void SetLoginType(String type) {
        Log.i(LogTag, "SetLoginType: " + type);
        CALVERO.getInstance().callMethod("setLoginType", type, null, null);
    }

    public void OpenUserCenter(String customInfo) {
        Log.i(LogTag, "OpenUserCenter: ");
        CALVERO.getInstance().openUserCenter(MainActivity.this, customInfo);
    }

    public void setDisplayLog(boolean isOpenLog) {
        PlatInfo.setDisplayLog(isOpenLog);
    }

    public String GetLanguage() {
        return LanguageUtil.getLanguage(getApplicationContext());
    }

    public String GetDeviceId() {
        return CALVERO.getInstance().getDeviceId();
    }

    public void OpenService(String customInfo) {
        Log.i(LogTag, "OpenService: ");
        // The activity goes in a one-element array and customInfo as the last argument. No
        // callback is given, so Unity hears nothing back.
        CALVERO.getInstance().callMethod("openFAQWeb", new Object[]{this}, null, customInfo);
    }

    public void OpenServiceSubmit(String customInfo) {
        CALVERO.getInstance().callMethod("openFAQWebSubmit", new Object[]{this}, null, customInfo);
    }

    /**
     * serverId is whatever the last setRoleInfo stored in GameRoleInfo.
     */
    public void OpenStoreScore() {
        String serverId = GameRoleInfo.getInstance().getServerId();
        // Runs before openStoreScore. Its return value is not used.
        CALVERO.getInstance().callMethod("isCanShowScoreTask", serverId, null, "");

        // Passes "doScoreTask" as customInfo. Only the resultCode comes back, as text, in
        // OnOpenStoreScore.
        CALVERO.getInstance().callMethod("openStoreScore", new Object[]{this}, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object data) {
                Log.i(LogTag, "OnOpenStoreScore");
                UnityPlayer.UnitySendMessage("SDKManager", "OnOpenStoreScore", String.valueOf(resultCode));
            }
        }, "doScoreTask");
    }

    public void AttentionFbFanPage() {
        // The reply name is "OnattentionFbFanPage", with a lowercase letter after "On". The Unity
        // method name must match that exactly; it differs in case from the next method's reply.
        CALVERO.getInstance().callMethod("attentionFbFanPage", new Object[]{this}, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object data) {
                Log.i(LogTag, "OnattentionFbFanPage");
                UnityPlayer.UnitySendMessage("SDKManager", "OnattentionFbFanPage", String.valueOf(resultCode));
            }
        }, "attentionFbFanPage");
    }

    public void AttentionNaverFanPage() {
        // The reply name here is "OnAttentionNaverFanPage", with a capital letter after "On".
        CALVERO.getInstance().callMethod("attentionNaverFanPage", new Object[]{this}, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object data) {
                Log.i(LogTag, "OnAttentionNaverFanPage");
                UnityPlayer.UnitySendMessage("SDKManager", "OnAttentionNaverFanPage", String.valueOf(resultCode));
            }
        }, "attentionNaverFanPage");
    }

    public void OpenPlatWebActivity() {
        // Opens the privacy URL from PlatInfo with empty custom params, so no title is supplied.
        String url = PlatInfo.getPrivacyUrl();
        CALVERO.getInstance().openPlatWebActivity(MainActivity.this, url, "");
    }

    public void OpenPlatWebUrl(String url, String title) {
        // The page takes its title from the custom params' "title".
        JSONObject customParams = new JSONObject();
        try {
            customParams.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CALVERO.getInstance().openPlatWebActivity(MainActivity.this, url, customParams.toString());
    }

    public void ShowFloat() {
        // The activity is passed directly, not inside an array as in OpenService. No callback or
        // customInfo is given.
        CALVERO.getInstance().callMethod("showFloat", this, null, null);
    }

    public void HideFloat() {
        CALVERO.getInstance().callMethod("hideFloat", this, null, null);
    }

    public void StartScreenShotListener() {
        // Each screenshot the listener reports sends OnScreenShotOver with the file path.
        CALVERO.getInstance().startScreenShotListener(this, new IScreenShotCallback() {
            @Override
            public void onScreenShot(String path) {
                CallUnity("OnScreenShotOver", path);
            }
        });
    }

    public void DeleteAccount(String uid) {
        // Only SUCCESS reaches Unity, as OnRemoveAccountSuccess. Any other code is only logged.
        CALVERO.getInstance().deleteAccount(MainActivity.this, uid, (resultCode, customInfo, data) -> {
            Log.i(LogTag, "DeleteAccount code : " + resultCode);
            if (resultCode == ErrorCode.SUCCESS) {
                CallUnity("OnRemoveAccountSuccess", null);
            }
        });
    }

    public void LaunchBarcodeScanner() {
        // Only resultCode comes back, as text. The content argument is not forwarded.
        CALVERO.getInstance().callMethod("launchBarcodeScanner", new Object[]{this}, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                CallUnity("OnLaunchBarcodeScanner", String.valueOf(resultCode));
            }
        }, "");
    }

    public void TEEnableThirdPartySharing(String info) {
        CALVERO.getInstance().teEnableThirdPartySharing(info);
    }

    public String GetTEDistinctId() {
        return CALVERO.getInstance().getTEDistinctId();
    }

    public void GetFundSettlementInfo() {
        CALVERO.getInstance().callMethod("getFundSettlementInfo", this, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                // On success, String.valueOf(content) is sent, so a null content arrives as the
                // text "null". Any other code sends OnLoadFundSettlementFailed with "".
                if (resultCode == ErrorCode.SUCCESS) {
                    // 处理业务逻辑
                    String callContent = String.valueOf(content);
                    CallUnity("OnLoadFundSettlementSucc", callContent);
                } else {
                    CallUnity("OnLoadFundSettlementFailed", "");
                }
            }
        }, null);
    }

    public boolean IsCanShowGiftExchange(String info) {
        return CALVERO.getInstance().isCanShowGiftExchange(MainActivity.this, info);
    }

    public void OpenGiftChange(String info) {
        // The callback is empty, so Unity gets no reply from the gift exchange page.
        CALVERO.getInstance().openGiftChange(MainActivity.this, (resultCode, customInfo, content) -> {
        }, info);
    }

    public void GetUseRegulationsInfo() {
        CALVERO.getInstance().callMethod("getUseRegulationsInfo", this, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                // Same pattern as the fund settlement call: content as text on SUCCESS, an empty
                // failure message otherwise.
                if (resultCode == ErrorCode.SUCCESS) {
                    // 处理业务逻辑
                    String callContent = String.valueOf(content);
                    CallUnity("OnLoadUseRegulationsSuccess", callContent);
                } else {
                    CallUnity("OnLoadUseRegulationsFailed", "");
                }
            }
        }, null);
    }

    public void GetPrivacyInfo() {
        CALVERO.getInstance().callMethod("getPrivacyInfo", this, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                // Content as text on SUCCESS, with OnLoadPrivateRegulationFailed and "" for every
                // other code.
                if (resultCode == ErrorCode.SUCCESS) {
                    // 处理业务逻辑
                    String callContent = String.valueOf(content);
                    CallUnity("OnLoadPrivateRegulationSucc", callContent);
                } else {
                    CallUnity("OnLoadPrivateRegulationFailed", "");
                }
            }
        }, null);

    }

    public void GetCommodityTradingInfo() {
        CALVERO.getInstance().callMethod("getCommodityTradingInfo", this, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                // Content as text on SUCCESS, with OnLoadCommodityTradingFailed and "" for every
                // other code.
                if (resultCode == ErrorCode.SUCCESS) {
                    // 处理业务逻辑
                    String callContent = String.valueOf(content);
                    CallUnity("OnLoadCommodityTradingSucc", callContent);
                } else {
                    CallUnity("OnLoadCommodityTradingFailed", "");
                }
            }
        }, null);
    }

    public void GetCbtActivityInfo() {
        CALVERO.getInstance().callMethod("getCbtActivityInfo", this,
                new GenericCallBack() {
                    @Override
                    public void onGenericCallBack(int resultCode, String customInfo, Object content) {
                        // content is a CbtActivityInfo when present. The payload is
                        // "resultCode|customInfo|amount|code|uid", where the second code comes
                        // from the info object; without it the last three fields are empty.
                        CbtActivityInfo cbtActivityInfo = content instanceof CbtActivityInfo ? (CbtActivityInfo) content : null;
                        // Example: resultCode 0, customInfo "ok" and no info object give
                        // "0|ok|||". That keeps five "|"-separated fields either way.
                        String callContent = cbtActivityInfo == null ? resultCode + "|" + customInfo + "|||" : String.valueOf(resultCode + "|" + customInfo + "|" + cbtActivityInfo.getAmount() + "|" + cbtActivityInfo.getCode() + "|" + cbtActivityInfo.getUid());
                        CallUnity("GetCbtActivityInfoCB", callContent);
                    }
                }, "");
    }

    public void QuerySkuDetails(String skusStr, String appId, String info) {
        // String.split drops trailing empty pieces. "a;b;;" gives [a, b], but "a;;b" keeps an
        // empty middle sku: [a, "", b].
        String[] skus = skusStr.split(";");
        List<String> skuList = Arrays.asList(skus);
        CALVERO.getInstance().querySkuDetails(this, skuList, appId, info, new SkuDetailCallback() {

            @Override
            public void onFailed(int errorCode, String error) {
                // Only the error text goes to Unity. errorCode is logged but not sent.
                UnityPlayer.UnitySendMessage("SDKManager", "OnSkuDetailFailed", error);
                LogUtil.e(LogTag, "查询失败!" + errorCode, " error:" + error);
            }

            @Override
            public void onSuccess(List<SkuDetailsInfo> skuDetailsInfoList) {
                // Result is keyed by productId, and each value is that sku's JSON stored as a
                // string, so Unity must parse twice. Example:
                // {"s1":"{\"productId\":\"s1\",\"price\":...}"}. An empty result list sends "{}".
                JSONObject json = new JSONObject();
                Iterator<SkuDetailsInfo> iterator = skuDetailsInfoList.iterator();
                while (iterator.hasNext()) {
                    SkuDetailsInfo tempInfo = iterator.next();
                    LogUtil.i(LogTag, "query sku details success!", tempInfo.getProductId());
                    JSONObject tmpJson = new JSONObject();
                    EventUtil.putString(tmpJson, "productId", tempInfo.getProductId());
                    EventUtil.putString(tmpJson, "productName", tempInfo.getProductName());
                    EventUtil.putString(tmpJson, "productDescription", tempInfo.getProductDescription());
                    EventUtil.putString(tmpJson, "price", tempInfo.getPrice());

                    EventUtil.putString(tmpJson, "currencyCode", tempInfo.getCurrencyCode());
                    // Micros are sent as text, like every other field in the per-sku object.
                    EventUtil.putString(tmpJson, "priceAmountMicros", String.valueOf(tempInfo.getPriceAmountMicros()));
                    EventUtil.putString(json, tempInfo.getProductId(), tmpJson.toString());
                }

                UnityPlayer.UnitySendMessage("SDKManager", "OnSkuDetailCallback", json.toString());
            }
        });
    }

    public String getConfigValue(String key) {
        return CALVERO.getInstance().getConfigValue(key);
    }

    public void startRecordVoice(final String filePath, String language) {
        // Runs on the UI thread and sends two separate messages. OnStartRecordVoiceResult carries
        // "true" or "false" from the return code of the start call. The recording outcome arrives
        // through onRecordFinish as OnRecordFinishSuccess "text|path|duration" or
        // OnRecordFinishFail with msg.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int ret = CALVERO.getInstance().startRecordVoice(MainActivity.this, filePath, language, new ChatAudioRecordCallback() {
                    @Override
                    public void onRecordFinish(int resultCode, String msg, RecordInfo recordInfo) {
                        if (resultCode == ErrorCode.SUCCESS) {
                            CallUnity("OnRecordFinishSuccess", recordInfo.getConvertText() + "|" + recordInfo.getRecordedPath() + "|" + recordInfo.getDuration());
                        } else {
                            LogUtil.e(LogTag, "录制语音出错 " + msg, "");
                            CallUnity("OnRecordFinishFail", msg);
                        }
                    }
                });

                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.e(LogTag, "startRecordVoice fail " + "retCode " + ret, "");
                    CallUnity("OnStartRecordVoiceResult", "false");
                } else {
                    CallUnity("OnStartRecordVoiceResult", "true");
                }
            }
        });
    }

    public void stopRecordVoice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null to stopRecordVoice. A failure is only logged; Unity gets no stop
                // message here.
                int ret = CALVERO.getInstance().stopRecordVoice(null);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.e(LogTag, "stopRecordVoice fail retCode " + ret, "");
                }
            }
        });
    }

    public void playRecordFile(final String recordFilePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged and not sent to Unity.
                int ret = CALVERO.getInstance().playRecordFile(recordFilePath);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.e(LogTag, "playRecordFile fail " + "retCode " + ret, "");
                }
            }
        });
    }

    public void stopPlayFile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged and not sent to Unity.
                int ret = CALVERO.getInstance().stopPlayFile();
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.e(LogTag, "stopPlayFile fail retCode " + ret, "");
                }
            }
        });
    }

    public void SetUploadParam(String param, int maxSize, int recordTime) {
        CALVERO.getInstance().setUploadParam(param, maxSize, recordTime);
    }

    public String getChannelName() {
        return CALVERO.getInstance().getChannelName();
    }

    public String getProjectId() {
        // Returns "" when the call gives null, as getHeroChannelName and getChannelSdkVersionName
        // also do.
        Object ret = CALVERO.getInstance().callMethod("getHeroProjectId", this, null, null);
        if (ret != null) {
            return (String) ret;
        }
        return "";
    }

    /**
     * Unlike its neighbours, this returns null, not "", when the call gives null or throws.
     * Callers must handle null.
     */
    public String getHeroSubChannelID(){
        try {
            Object ret = CALVERO.getInstance().callMethod("getCii", null, null, null);
            if(ret!=null){
                return String.valueOf(ret);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public int getHeroChannelId() {
        // Returns -1 when the call gives null. A non-numeric result makes Integer.parseInt throw
        // to the caller, since nothing here catches it.
        Object r = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (r != null) {
            return Integer.parseInt(r.toString());
        }
        return -1;
    }

    public String getHeroChannelName() {
        Object ret = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null);
        if (ret != null) {
            return (String) ret;
        }
        return "";
    }

    public void SaveVideoToGallery(String videoFileAbsolutePath) {
        CALVERO.getInstance().saveVideoToGallery(this, videoFileAbsolutePath);
    }

    public void roleLevelUp(String roleInfo) {
        // setRoleInfo must run first so the singleton passed to onRoleLevelUp holds the new level.
        setRoleInfo(roleInfo);
        CALVERO.getInstance().onRoleLevelUp(GameRoleInfo.getInstance(), "");
    }

    public String getChannelSdkVersionName() {
        Object ret = CALVERO.getInstance().callMethod("getChannelSdkVersionName", null, null, null);
        if (ret != null) {
            return (String) ret;
        }
        return "";
    }

    public void notifyKickResult(boolean success) {
        if (success) {
            // Maps the boolean to SUCCESS or OTHER_ERROR as the single argument of the call.
            CALVERO.getInstance().callMethod("notifyHeroKickResult", ErrorCode.SUCCESS, null, null);
        } else {
            CALVERO.getInstance().callMethod("notifyHeroKickResult", ErrorCode.OTHER_ERROR, null, null);
        }
    }

    public void GoToAppSystemSetting() {
        CALVERO.getInstance().goToAppSystemSetting(this);
    }


    /**
     * The arguments are {activity, message}, with no callback, so nothing returns to Unity. With
     * isThread true the call is posted to the UI thread and this method returns at once; with
     * false it runs on the caller's thread. The parameters are final so the Runnable can capture
     * them.
     */
    public void CallMethodWithActivity(final String methodName, final String message, final String customInfo,boolean isThread) {
        if(isThread){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CALVERO.getInstance().callMethod(methodName,new Object[] {MainActivity.this, message}, null, customInfo);
                }
            });
        }else{
            CALVERO.getInstance().callMethod(methodName,new Object[] {MainActivity.this, message}, null, customInfo);
        }

    }
    /**
     * Same as CallMethodWithActivity, except the message string is passed alone, with no activity
     * in front.
     */
    public void CallMethodWithoutActivity(final String methodName, final String message, final String customInfo,boolean isThread) {
        if(isThread){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CALVERO.getInstance().callMethod(methodName,message, null, customInfo);
                }
            });
        }else{
            CALVERO.getInstance().callMethod(methodName,message, null, customInfo);
        }
    }

    public void CallMethod(final String methodName, final String message, final String customInfo) {
        CALVERO.getInstance().callMethod(methodName, message, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int resultCode, String customInfo, Object data) {
                // The reply name is "On" plus methodName, e.g. "getFoo" answers to "OngetFoo".
                // A null data is sent as "".
                UnityPlayer.UnitySendMessage("SDKManager", "On" + methodName, data == null ? "" : data.toString());
            }
        }, customInfo);
    }

    public void OnEvent(String eventID) {
        // Passes the event id with null extra data. Channel selection is left to the SDK, unlike
        // the onEventByNeedChannel calls below.
        CALVERO.getInstance().onEvent(eventID, null);
    }

    public void OnNewUserMission() {
        // Both arguments are empty: null data and an empty custom string.
        CALVERO.getInstance().onNewUserMission(null, "");
    }

    public void ShowToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void IsCanShowLoginCode() {
        // Sends "200" only when data is a Boolean true. A null or false data sends "-1".
        CALVERO.getInstance().isCanShowLoginCode(this, (resultCode, customInfo, data) -> {
            if (data != null && ((Boolean) data).booleanValue()) {
                CallUnity("OnCanShowLoginCode", "200");
            } else {
                CallUnity("OnCanShowLoginCode", "-1");
            }
        });
    }

    public void OpenLoginCode(String message) {
        // Reports only resultCode, as text, in OnOpenLoginCodeOver.
        CALVERO.getInstance().openLoginCode(this, (resultCode, customInfo, data) -> {
            CallUnity("OnOpenLoginCodeOver", String.valueOf(resultCode));
        }, message);
    }

    /**
     * message must be JSON whose domains field is itself JSON object text. A parse failure throws
     * JSONException to the caller before anything reaches CALVERO.
     */
    public void SetNetMonitorInfo(String message) throws JSONException {
        boolean isAuto = false;
        String roleId = null;
        String roleName = null;
        String serverId = null;
        String serverName = null;
        String areaId = null;

        String uniqueId = null;
        String domains = null;
        String ftpCdnUrl = null;
        String customInfo = null;

        // The field mapping here is the same as in GetNetMonitorInfo. A change to one must be made
        // in the other.
        JSONObject json = new JSONObject(message);

        isAuto = JSONUtils.getBoolean(json, "isAuto");
        roleId = JSONUtils.getString(json, "roleId");
        roleName = JSONUtils.getString(json, "roleName");
        serverId = JSONUtils.getString(json, "serverId");
        serverName = JSONUtils.getString(json, "serverName");
        areaId = JSONUtils.getString(json, "areaId");
        uniqueId = JSONUtils.getString(json, "uniqueId");
        domains = JSONUtils.getString(json, "domains");
        ftpCdnUrl = JSONUtils.getString(json, "cdnUrl");
        customInfo = JSONUtils.getString(json, "customInfo");

        Map<String, String> temDomains = new HashMap<String, String>();
        // domains is read as a string and parsed again as a JSON object. Example: a message
        // holding "domains":"{\"login\":\"h1\",\"game\":\"h2\"}" yields the map {login=h1,
        // game=h2}.
        JSONObject domainObject = new JSONObject(domains);
        Iterator<String> domainIterator = domainObject.keys();
        while (domainIterator.hasNext()) {
            String keyString = domainIterator.next();
            String valField = domainObject.getString(keyString);
            // Goes into a HashMap, so the key order from the JSON is not kept. Keys are unique
            // because JSONObject keys are unique.
            temDomains.put(keyString, valField);
        }

        NetMonitorInfo info = new NetMonitorInfo();
        info.setAuto(isAuto);
        info.setRoleId(roleId);
        info.setRoleName(roleName);

        info.setServerId(serverId);
        info.setServerName(serverName);
        info.setAreaId(areaId);

        info.setUniqueId(uniqueId);
        // The JSON key is "cdnUrl".
        info.setCdnUrl(ftpCdnUrl);
        info.setCustomInfo(customInfo);
        info.setDomains(temDomains);

        // Only stores the info. StartNetTool builds its own copy rather than reading what this
        // call set.
        CALVERO.getInstance().setNetMonitorInfo(info);

    }

    public void StartNetTool(String message) throws JSONException {
        // Builds a fresh NetMonitorInfo from message and does not call setNetMonitorInfo. A parse
        // failure throws JSONException before startNetTool runs.
        NetMonitorInfo info = GetNetMonitorInfo(message);
        CALVERO.getInstance().startNetTool(MainActivity.this, info);
    }

    /**
     * Parses message into a NetMonitorInfo without touching the SDK. A malformed message or
     * domains text throws JSONException to the caller.
     */
    private NetMonitorInfo GetNetMonitorInfo(String message) throws JSONException {
            boolean isAuto = false;
            String roleId = null;
            String roleName = null;
            String serverId = null;
            String serverName = null;
            String areaId = null;

            String uniqueId = null;
            String domains = null;
            String ftpCdnUrl = null;
            String customInfo = null;

            JSONObject json = new JSONObject(message);

            isAuto = JSONUtils.getBoolean(json, "isAuto");
            roleId = JSONUtils.getString(json, "roleId");
            roleName = JSONUtils.getString(json, "roleName");
            serverId = JSONUtils.getString(json, "serverId");
            serverName = JSONUtils.getString(json, "serverName");
            areaId = JSONUtils.getString(json, "areaId");
            uniqueId = JSONUtils.getString(json, "uniqueId");
            domains = JSONUtils.getString(json, "domains");
            ftpCdnUrl = JSONUtils.getString(json, "cdnUrl");
            customInfo = JSONUtils.getString(json, "customInfo");

            Map<String, String> temDomains = new HashMap<>();
            JSONObject domainObject = new JSONObject(domains);
            Iterator<String> domainIterator = domainObject.keys();
            while (domainIterator.hasNext()) {
                String keyString = domainIterator.next();
                String valField = domainObject.getString(keyString);
                temDomains.put(keyString, valField);
            }

            NetMonitorInfo info = new NetMonitorInfo();
            info.setAuto(isAuto);
            info.setRoleId(roleId);
            info.setRoleName(roleName);

            info.setServerId(serverId);
            info.setServerName(serverName);
            info.setAreaId(areaId);

            info.setUniqueId(uniqueId);
            info.setCdnUrl(ftpCdnUrl);
            info.setCustomInfo(customInfo);
            info.setDomains(temDomains);

            return  info;
    }
    public void BindAccount(String customInfo){
        // Passes no callback; only customInfo goes with the activity.
        CALVERO.getInstance().bindAccount(MainActivity.this,customInfo);
    }


    /**************************************** Game ACTION *********************************************/
    public void setRoleInfo(String message) {
        // Fills every GameRoleInfo field from one JSON message. Only JSONException is caught. A
        // sumPay that does not parse as a double throws NumberFormatException to the caller after
        // every earlier setter has already run, leaving a partly updated singleton.
        try {
            JSONObject json = new JSONObject(message);
            String roleId = JSONUtils.getString(json, "roleId");
            String roleName = JSONUtils.getString(json, "roleName");
            String serverId = JSONUtils.getString(json, "serverId");
            String serverName = JSONUtils.getString(json, "serverName");
            String roleLevel = JSONUtils.getString(json, "roleLevel");
            String roleVipLevel = JSONUtils.getString(json, "roleVipLevel");
            String partyName = JSONUtils.getString(json, "partyName");
            String roleCreateTime = JSONUtils.getString(json, "roleCreateTime");
            String balance = JSONUtils.getString(json, "balance");
            String balanceTwo = JSONUtils.getString(json, "balanceTwo");
            String roleKey = JSONUtils.getString(json, "roleKey");
            String zoneId = JSONUtils.getString(json, "zoneId");
            String sumPay = JSONUtils.getString(json, "sumPay");

            GameRoleInfo.getInstance().setRoleId(roleId);
            GameRoleInfo.getInstance().setRoleName(roleName);
            GameRoleInfo.getInstance().setServerId(serverId);
            GameRoleInfo.getInstance().setServerName(serverName);
            GameRoleInfo.getInstance().setRoleLevel(roleLevel);
            GameRoleInfo.getInstance().setRoleVipLevel(roleVipLevel);
            GameRoleInfo.getInstance().setPartyName(partyName);
            GameRoleInfo.getInstance().setRoleCreateTime(roleCreateTime);
            GameRoleInfo.getInstance().setBalance(balance);
            GameRoleInfo.getInstance().setBalanceTwo(balanceTwo);
            GameRoleInfo.getInstance().setRoleKey(roleKey);
            GameRoleInfo.getInstance().setZoneId(zoneId);
            GameRoleInfo.getInstance().setSumPay(Double.parseDouble(sumPay));
            // Overwrites the login uid with roleKey. From here on, getUid, which enterGame sends
            // as "uniqueId", returns roleKey.
            GameRoleInfo.getInstance().setUid(roleKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void createNewRole(String message) {
        // The role must be stored first because onCreateRole reads it from the singleton.
        setRoleInfo(message);
        JSONObject eventObj = new JSONObject();
        // getHardInfo's return value replaces eventObj, so the two fields added below go into the
        // object it returns.
        eventObj = EventUtil.getHardInfo(eventObj, "20006", "CreateRole");
        EventUtil.putString(eventObj, "creat_fail_reason", "");
        EventUtil.putString(eventObj, "creat_role_state", "1");

        CALVERO.getInstance().onCreateRole(GameRoleInfo.getInstance(), eventObj.toString());
    }

    /* "enterGame"*/
    public void enterGame(String message) {
        setRoleInfo(message);
        JSONObject mapObj = new JSONObject();
        // "areaId" is filled from the zone id, and "uniqueId" from getUid, which equals roleKey
        // after setRoleInfo.
        EventUtil.putString(mapObj, "areaId", GameRoleInfo.getInstance().getZoneId());
        EventUtil.putString(mapObj, "roleId", GameRoleInfo.getInstance().getRoleId());
        EventUtil.putString(mapObj, "roleName", GameRoleInfo.getInstance().getRoleName());
        EventUtil.putString(mapObj, "serverId", GameRoleInfo.getInstance().getServerId());
        EventUtil.putString(mapObj, "serverName", GameRoleInfo.getInstance().getServerName());
        EventUtil.putString(mapObj, "uniqueId", GameRoleInfo.getInstance().getUid());
        // The role report goes out before onEnterGame. Both use the same freshly stored role.
        CALVERO.getInstance().reportRoleInfo(MainActivity.this, mapObj.toString());
        CALVERO.getInstance().onEnterGame(GameRoleInfo.getInstance(), "");
    }

    /*"pay"*/
    public void pay(String message, String uniqueTradeNo, String hardThingId, String productName,
                    double productPrice, String notifyUrl, String callBackInfo, String productCount) {
        // Refreshes the role first so the role, server and zone fields copied into payInfo come
        // from this message.
        setRoleInfo(message);
        PayInfo payInfo = new PayInfo();
        payInfo.setGameTradeNo(uniqueTradeNo);// 交易流水号
        payInfo.setProductId(hardThingId);// 商品Id
        payInfo.setGameCallbackUrl(notifyUrl);// 回调URL
        payInfo.setCustomInfo(callBackInfo);
        payInfo.setProductName(productName);// 商品名
        payInfo.setProductDesc("");// 商品描述
        payInfo.setZoneId(GameRoleInfo.getInstance().getZoneId());// 区服ID
        // A null or empty productCount means quantity 1. Otherwise the text is parsed, so "3"
        // gives 3, and non-numeric text throws NumberFormatException before the pay call.
        payInfo.setProductQuantity(TextUtils.isEmpty(productCount) ? 1 : Integer.parseInt(productCount));
        payInfo.setPayAmount(productPrice);
        payInfo.setRoleId(GameRoleInfo.getInstance().getRoleId());
        payInfo.setRoleName(GameRoleInfo.getInstance().getRoleName());// 角色名称
        payInfo.setServerId(GameRoleInfo.getInstance().getServerId());// 游戏服务器ID
        payInfo.setRoleKey(GameRoleInfo.getInstance().getRoleKey());

        // callBackInfo 以 "|" 分隔，第二段为商品类型
        String[] strings = callBackInfo.split("\\|");
        // Example: "a|gift|x" splits into three parts and sets product type "gift". A value with
        // no "|" gives one part, and the product type stays unset.
        if (null != strings && strings.length > 1) {
            LogUtil.i(LogTag, "setProductType : " + strings[1]);
            payInfo.setProductType(strings[1]);
        }

        // Only the latest trade is kept. A success for an earlier trade number finds no entry and
        // sends an empty product_id.
        payProductIds.clear();
        payProductIds.put(uniqueTradeNo, hardThingId);

        CALVERO.getInstance().pay(MainActivity.this, payInfo, new PayCallBack() {
            @Override
            public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                // Cancel sends only the game trade number. Failure sends payResult as JSON.
                // Progress and "others" send nothing.
                CallUnity("OnPayCancel", payInfo.getGameTradeNo());
            }

            @Override
            public void onPayFail(PayInfo payInfo, PayResult payResult) {
                CallUnity("OnPayFailed", payResult.toJson());
            }

            @Override
            public void onPayProgress(PayInfo payInfo, PayResult payResult) {
            }

            @Override
            public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                // Example payload: {"order_id":"P1","game_order_id":"G1","product_id":"sku1"}. The
                // platform and game trade numbers come from payInfo, the product id from
                // payProductIds.
                String gameTradeNo = payInfo.getGameTradeNo();
                String platTradeNo = payInfo.getPlatTradeNo();
                String productId = payProductIds.get(gameTradeNo);
                if (productId == null) {
                    productId = "";
                }
                try {
                    JSONObject successJson = new JSONObject();
                    successJson.put("order_id", platTradeNo);
                    successJson.put("game_order_id", gameTradeNo);
                    successJson.put("product_id", productId);
                    CallUnity("OnPaySuccess", successJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onPayOthers(PayInfo payInfo, PayResult payResult) {
            }
        });
    }

    public String GetCalveRoVersion() {
        // Fixed text, not read from CALVERO.
        return "3.37.7";
    }

    /**
     * Rebuilds the shared eventChannels from channelList indices, skipping negative ones. Example:
     * (0, -1, 2) gives [channelList[0], channelList[2]]. The same index twice adds the entry
     * twice. An index above 4 throws IndexOutOfBoundsException after the list has already been
     * cleared.
     */
    public void ResetEventList(int type1, int type2, int type3) {
        eventChannels.clear();
        if (type1 >= 0) {
            eventChannels.add(channelList.get(type1));
        }
        if (type2 >= 0) {
            eventChannels.add(channelList.get(type2));
        }
        if (type3 >= 0) {
            eventChannels.add(channelList.get(type3));
        }
    }

    public void OnEventByBDC(String eventID) {
        // Always sends through bdcChannel alone, whatever ResetEventList has set.
        CALVERO.getInstance().onEventByNeedChannel(bdcChannel, eventID, null);
    }

    //type 1: channels without appsflyer, otherwise: eventChannels
    public void OnEventByNeedChannel(String eventID, int type) {
        if (type == 1) {
            CALVERO.getInstance().onEventByNeedChannel(channelListRemoveAppsFlyer, eventID, null);
        } else {
            CALVERO.getInstance().onEventByNeedChannel(eventChannels, eventID, null);
        }
    }

    public void ShowCafe() {
        CALVERO.getInstance().callMethod("showCafe", new Object[]{this}, null, "");
    }

    public void ShowDoubleService(String key) {
        CALVERO.getInstance().showDoubleService(MainActivity.this,key);
    }

    public void Share(String info) {
        // Any JSONException is only printed, so Unity gets no OnShareCallBack for a malformed
        // info.
        try{
            ShareInfo shareInfo = new ShareInfo();
            JSONObject json = new JSONObject(info);
            String shareType = JSONUtils.getString(json, "shareType");
            String shareContent = JSONUtils.getString(json, "shareContent");
            String shareLinkUrl = JSONUtils.getString(json, "shareLinkUrl");
            String sharePictureUrl =JSONUtils.getString(json, "sharePictureUrl");

            shareInfo.setShareChannel(shareType);
            shareInfo.setShareContent(shareContent);
            shareInfo.setShareLinkUrl(shareLinkUrl);
            String callMethod="shareLinkToApps";
            // A non-empty picture URL switches the call to shareImageToApps and sets the picture.
            // Otherwise a link share is made.
            if(!"".equals(sharePictureUrl)){
                callMethod="shareImageToApps";
                shareInfo.setSharePictureUrl( sharePictureUrl);
            }

            // The customInfo is the fixed text "test". The reply sends data as text, or "" when it
            // is null; the result code is not forwarded.
            CALVERO.getInstance().callMethod(callMethod, shareInfo, new GenericCallBack() {
                @Override
                public void onGenericCallBack(int i, String s, Object o) {
                    UnityPlayer.UnitySendMessage("SDKManager", "OnShareCallBack", o == null ? "" : o.toString());
                }
            }, "test");

        }catch (JSONException e) {
            e.printStackTrace();

        }

    }

    public void ShareVideoToApps(String title, String content, String channel, String path) {
       ShareInfo shareInfo =new ShareInfo();
       shareInfo.setShareChannel(channel);
       shareInfo.setShareTitle(title);
       shareInfo.setShareContent(content);
       shareInfo.setShareVideoPath(path);
        // OnClickShareVideoApp reports the chosen channel. OnShareVideoToApps carries "200" on
        // success or "code|message" on failure, for example "3|cancel".
        CALVERO.getInstance().shareVideoToApps(this,shareInfo, new ShareCallBack() {
            @Override
            public void onShareChannel(String channel) {
                CallUnity("OnClickShareVideoApp",  channel);
            }

            @Override
            public void onShareSuccess(Object data) {
                CallUnity("OnShareVideoToApps",  "200");
            }

            @Override
            public void onShareFail(int i, String s) {
                CallUnity("OnShareVideoToApps",  i+"|"+s);
            }
        });
    }

    public String getCustomParams(String msg){
        String ret = "";
        // Returns "" when the call gives null.
        Object result = CALVERO.getInstance().callMethod("getHeroCustomConfigParams", msg, null, null);
        if (result != null) {
            ret = (String) result;
        }
        return ret;
    }

    public void IsVipUser(){
        // Sends "true" only when data is a Boolean true; null or false sends "false".
        CALVERO.getInstance().isVipUser(MainActivity.this, (resultCode, customInfo, data) -> {
            LogUtil.i(LogTag, "isVipUser:"+data);
            if (data != null && ((Boolean) data).booleanValue()){
                CallUnity("OnVipUserCB","true");
            }else{
                CallUnity("OnVipUserCB","false");
            }
        });
    }

    /**
     * 通知渠道退出后，强制退出SDK
     */
    public void exitForce() {
        //通知渠道退出
        CALVERO.getInstance().callMethod("notifyChannelExit", this, null, null);
        //掉用NTSDK 强制退出SDK
        exitForceWithoutNotify();
    }
    /**
     * 仅退出SDK资源，不通知渠道。
     */
    void exitForceWithoutNotify(){

            //退出NTSDK 的退出方法
            CALVERO.getInstance().releaseResource(MainActivity.this,"");
            // Sent only after releaseResource. Both doExit and exitForce end here, and only
            // exitForce notifies the channel first.
            CallUnity("OnSDKQuit", "");
    }

    public void exit() {
        // No callback is passed here. The ExitCallBack set in initCALVEROCallBack is the exit
        // listener registered by this activity.
        CALVERO.getInstance().exit(this,null);
    }

    public void UploadLog(String info) {
        // Only the code is sent to Unity, as text. msg and obj are dropped.
        CALVERO.getInstance().uploadLog(MainActivity.this, info, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String msg, Object obj) {
                UnityPlayer.UnitySendMessage("SDKManager", "OnUploadLogCallBack", String.valueOf(code));
            }
        });
    }

    public void setChatVolume(int speakerVolume, int microphoneVolume)
    {
        // Both values are passed on unchanged, speaker first; no range is checked here.
        CALVERO.getInstance().setVoiceSpeakerVolume(speakerVolume);
        CALVERO.getInstance().setVoiceMicrophoneVolume(microphoneVolume);
    }

    public void checkTokenValid()

    {
        // Shows a toast with the full result every time. Only OTHER_ERROR leads to a logout; any
        // other code just shows the toast.
        CALVERO.getInstance().checkTokenValid(this, (resultCode, customInfo, data) -> {
            LogUtil.i(LogTag, "checkTokenValid : "+resultCode+" comstoninfo:"+customInfo);

            ToastUtil.showSystemText(MainActivity.this,"checkTokenValid resultCode:"+resultCode+" customInfo:"+customInfo+" result:"+String.valueOf(data) );
            if (resultCode == ErrorCode.OTHER_ERROR){
                CALVERO.getInstance().logout(MainActivity.this, "");
            }
        });
    }

    public void enterVoiceRoom(final String channelKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged, at info level, and is not sent
                // to Unity.
                int ret = CALVERO.getInstance().enterVoiceRoom(channelKey);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.i(LogTag, "enterVoiceRoom fail " + "retCode " + ret, "");
                }
            }
        });
    }

    public void exitVoiceRoom(final String channelKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged, at info level, and is not sent
                // to Unity.
                int ret = CALVERO.getInstance().exitVoiceRoom(channelKey);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.i(LogTag, "exitVoiceRoom fail " + "retCode " + ret, "");
                }
            }
        });
    }

    public void enableMicrophone(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other voice calls, both outcomes reach Unity here. Failure sends the
                // code as text and success sends "". Permission results come separately through
                // the callback set in setChatActionCallback.
                int ret = CALVERO.getInstance().enableMicrophone(enable);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.i(LogTag, "enableMicrophone fail " + "retCode " + ret, "");
                    CallUnity("OnEnableMicrophoneFailed", Integer.toString(ret));
                }
                else
                {
                    CallUnity("OnEnableMicrophoneSuccess", "");
                }
            }
        });
    }

    public void enableSpeaker(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged and is not sent to Unity.
                int ret = CALVERO.getInstance().enableSpeaker(enable);
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.i(LogTag, "enableSpeaker fail " + "retCode " + ret, "");
                }
            }
        });
    }

    public void cancelRecording() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. A failure is only logged and is not sent to Unity.
                int ret = CALVERO.getInstance().cancelRecording();
                if (ret != ErrorCode.SUCCESS) {
                    LogUtil.e(LogTag, "cancelRecording fail retCode " + ret, "");
                }
            }
        });
    }

    public int getVoiceMicrophoneVolume()
    {
        return CALVERO.getInstance().getVoiceMicrophoneVolume();
    }

    public int getVoiceSpeakerVolume()
    {
        return CALVERO.getInstance().getVoiceSpeakerVolume();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity passes through CALVERO, which wraps the default
        // resources.
        return CALVERO.getInstance().getResources(super.getResources());
    }

    /**
     * Returns this activity, typed as Activity.
     */
    public Activity getInstance() {
        return this;
    }

    public void loginCALVERO(){
        // Passes no callback of its own. The UserCallBack set in initCALVEROCallBack is the login
        // listener this activity registers.
        CALVERO.getInstance().login(MainActivity.this,"");
    }

    public void logout(){
        CALVERO.getInstance().logout(MainActivity.this,"");
    }
    public void logoutAnyway(){
        CALVERO.getInstance().logoutAnyway(MainActivity.this,"");
    }

}
