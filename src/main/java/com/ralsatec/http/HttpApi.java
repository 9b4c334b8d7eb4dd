/*
 * Wraps the SDK's server calls in a lazily created singleton. Most public methods queue a task on
 * ExecutorManager that calls the matching HttpRequest method, reads the integer "code" of the JSON
 * reply and turns it into listener callbacks, toasts, dialogs or SdkContext updates; cIdCard,
 * checkYsdkBalance and ysdkPay instead block and return JSON. Most calls answer code 1001 by
 * starting refreshAesKey and code 1002 by calling SdkContext.onTokenExpired, and never retry the
 * request. init alone queues listeners: it replays a cached or bundled config, then fetches a
 * fresh one and caches it on success. In the pure version many methods answer at once with a stub
 * or do nothing.
 */
package com.ralsatec.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.dialog.CommonDialogBuilder;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.dialog.RealNameReminderView;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.runable.CheckPayResultRunnable;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IQrPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.CallbackTimer;
import com.ralsatec.utils.ConfigLoader;
import com.ralsatec.utils.Constants;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.DataCache;
import com.ralsatec.utils.ExecutorManager;
import com.ralsatec.utils.LoadingDialogManager;
import com.ralsatec.utils.OnlineStatusManager;
import com.ralsatec.utils.OrderCache;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.SdkFlags;
import com.ralsatec.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求接口
 */

public class HttpApi {

    /**
     * Success value of the reply's "code" field. Replies are read with optInt("code", -9999), so a
     * reply without a code falls into a method's failure or catch-all branch and is never taken
     * for success.
     */
    private static final int CODE_SUCCESS = 0;
    /**
     * Failure code that checkBindRoleCode, getOrderList and uploadKfEvent hand to
     * ICommonListener.onFailed in place of the server's own code. Their callers see -1 alike for
     * server refusals, network errors and exceptions.
     */
    private static final int CODE_UNKNOWN = -1;
    private static final int CODE_DEFAULT = 0;
    /**
     * Reply code that makes most calls start refreshAesKey on a worker thread. The request that
     * got it is not repeated; depending on the method, the caller gets a failure or no answer at
     * all.
     */
    private static final int CODE_REFRESH_AES_KEY = 1001;
    /**
     * Reply code that makes most calls invoke SdkContext.onTokenExpired. As with 1001, the request
     * is not retried here.
     */
    private static final int CODE_TOKEN_EXPIRED = 1002;
    /**
     * Only reportOnlineMsg reads this code, and it handles it exactly like CODE_SUCCESS.
     */
    private static final int CODE_ONLINE_OK = 1003;
    /**
     * Only reportOnlineMsg reads this code. It acts on it only while SdkFlags.isLogEnabled is
     * false, and then marks the session as kicked in SdkContext.
     */
    private static final int CODE_KICKED = 1004;
    /**
     * Only reportOnlineMsg reads this code. It shows the reply's msg in a dialog once, after which
     * SdkFlags.isTestMode makes later notices fall through to the catch-all log branch.
     */
    private static final int CODE_POPUP_NOTICE = 1005;

    /**
     * Values of submitRoleInfo's createOrUpdate that start OnlineStatusManager's online reporting
     * after the submit. Any other value only submits the role.
     */
    private static final int SUBMIT_TYPE_CREATE = 1;
    private static final int SUBMIT_TYPE_UPGRADE = 2;
    /**
     * Reply code of reportOnlineMsg that opens KickOffDialog with neither the back nor the close
     * button shown.
     */
    private static final int CODE_REAL_NAME = 103;

    private static String LOG_TAG = "frameLib.hpa";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference whose constructor writes it cannot yet see.
     */
    private static volatile HttpApi instance;

    /**
     * A single HttpRequest shared by every task of this singleton. Its methods are therefore
     * called from several executor threads, and from blocking callers, at the same time.
     */
    private HttpRequest request = new HttpRequest();
    private JSONObject sdkConfig;
    /**
     * 初始化回调
     **/
    private List<ISdkListener> initListeners = new CopyOnWriteArrayList<ISdkListener>();
    /**
     * True while a network init task is queued or running. init uses getAndSet, so only the caller
     * that flips it from false starts a task; the task's finally block sets it back.
     */
    private AtomicBoolean initRunning = new AtomicBoolean(false);

    private HttpApi() {
    }

    //---------------------------------------------------------[Tools]----------------------------------------------------------------

    public static HttpApi getInstance() {
        // Double-checked locking. The unsynchronized read skips the lock once the instance exists.
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Appends "?productId=<id>&cid=<channel>" to the privacy, user and child agreement URLs,
     * leaves sdkAgrUrl as sent, and stores the result through ThreadUtils.saveAgreements. The puts
     * change the passed object in place. handleInitResponse passes an object nested in the init
     * reply, and init later serializes that same reply into its cache. A null argument only logs
     * and returns.
     */
    private void applyAgreements(Context context, JSONObject agreements) {
        try {
            if (agreements == null) {
                Log.d(LOG_TAG, "aPITAU...return");
                return;
            }
            StringBuilder productId = new StringBuilder();
            productId.append("?productId=");
            productId.append(SdkConfig.getInstance().getProductId());
            productId.append("&cid=");
            // cid is the sub-channel id when it is non-zero, otherwise the channel id. Example:
            // productId 12, sub-channel 0 and channel 5 give the suffix "?productId=12&cid=5";
            // with sub-channel 8 the suffix becomes "?productId=12&cid=8".
            int channelType = (SdkConfig.getInstance().getSubChannelId() != 0 ? SdkConfig.getInstance().getSubChannelId() : SdkConfig.getInstance().getChannelId());
            productId.append(channelType);
            // optString yields "" for a missing key, so an absent URL becomes just the query
            // suffix rather than being skipped.
            String priAgrUrl = agreements.optString("priAgrUrl") + productId.toString();
            String userAgrUrl = agreements.optString("userAgrUrl") + productId.toString();
            String childAgrUrl = agreements.optString("childAgrUrl") + productId.toString();
            String sdkAgrUrl = agreements.optString("sdkAgrUrl");
            agreements.put("priAgrUrl", priAgrUrl);
            agreements.put("userAgrUrl", userAgrUrl);
            agreements.put("childAgrUrl", childAgrUrl);
            agreements.put("sdkAgrUrl", sdkAgrUrl);
            Log.d(LOG_TAG, "aPITAU...set");
            ThreadUtils.saveAgreements(context, agreements);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Records the failure in SdkContext unless init has already succeeded. It then answers every
     * queued init listener with the code and message and empties the queue.
     */
    private void notifyFailed(int code, String msg) {
        onInitFailedState(code, msg);
        for (ISdkListener listener : initListeners) {
            listener.onFailed(code, msg);
        }
        initListeners.clear();
    }

    /**
     * Sets the init state to 1 before calling the listeners, so a listener that checks SdkContext
     * already sees success. It then answers the queued listeners and empties the queue.
     */
    private void notifySuccess(SdkInfo result) {
        SdkContext.getInstance().setInitState(1);
        for (ISdkListener listener : initListeners) {
            listener.onSuccess(result);
        }
        initListeners.clear();
    }

    /**
     * Init state values in this class: 0 is set at the start of init, 1 after success and 2 after
     * failure. A failure never overwrites 1. If the cached config succeeded and the network fetch
     * then fails, both the state and any stored error stay untouched.
     */
    private void onInitFailedState(int code, String msg) {
        if (SdkContext.getInstance().getInitState() != 1) {
            SdkContext.getInstance().setInitState(2);
            SdkContext.getInstance().setInitError(code, msg);
        }
    }

    /**
     * Replays the config bundled in assets through handleInitResponse as a cached reply. Returns
     * true only when that config has code 0. An empty or missing file returns false without
     * parsing. Malformed JSON throws to init, which only logs it.
     */
    private boolean loadAssetsConfig(Context context) throws JSONException {
        String config = ConfigLoader.readAssetsConfig(context);
        if (!TextUtils.isEmpty(config)) {
            Log.d(LOG_TAG, "sdk has init assets file cache");
            return handleInitResponse(context, new JSONObject(config), true);
        }
        return false;
    }

    /**
     * Works like loadAssetsConfig, but reads the last init reply that init stored in DataCache.
     * init tries this source first and falls back to assets only when it returns false.
     */
    private boolean loadCachedConfig(Context context) throws JSONException {
        String config = DataCache.getInstance().getInitData(context);
        if (!TextUtils.isEmpty(config)) {
            Log.d(LOG_TAG, "sdk has init data cache");
            return handleInitResponse(context, new JSONObject(config), true);
        }
        return false;
    }

    /**
     * Applies an init reply, either fresh from the server (isCache false) or replayed from
     * DataCache or assets (isCache true). On code 0 it fills an SdkInfo from the reply, publishes
     * it to SdkContext and answers the queued listeners with success. On 1001 it starts a key
     * refresh and answers nobody. On other codes only a fresh reply fails the listeners. The
     * return value says whether the code was 0, which init uses to decide whether to cache the
     * reply.
     */
    private boolean handleInitResponse(Context context, JSONObject jsonObject, boolean isCache) {
        int code = jsonObject.optInt("code", -9999);
        // -9999 is the default when "code" is missing. Such a reply is neither success nor 1001,
        // so if it is fresh it fails the listeners.
        boolean write2Cache = code == CODE_SUCCESS;
        if (write2Cache) {
            Log.d(LOG_TAG, "i success");
            // A fresh reply may carry a new key: ak and aki are each taken only when non-empty,
            // otherwise the current value stays. A replayed reply never sets a key from its
            // contents. The default pair from CryptoUtils2 is installed instead, replacing
            // whatever key SdkContext held.
            if (!isCache) {
                String ak = jsonObject.optString("ak");
                String aki = jsonObject.optString("aki");
                if (!TextUtils.isEmpty(ak)) {
                    SdkContext.getInstance().setAesKey(ak);
                }
                if (!TextUtils.isEmpty(aki)) {
                    SdkContext.getInstance().setAesKeyId(aki);
                }
            } else {
                SdkContext.getInstance().setAesKey(CryptoUtils2.getDefaultAesKey());
                SdkContext.getInstance().setAesKeyId(CryptoUtils2.getDefaultAesKeyId());
            }
            String webUrlTemplate = jsonObject.optString("web");
            SdkContext.getInstance().setWebUrl(webUrlTemplate);
            SdkInfo info = new SdkInfo();
            info.setOrderListUrl(jsonObject.optString("orderListUrl"));
            JSONObject extData = jsonObject.optJSONObject("extData");
            if (extData != null) {
                info.setMainLandHelpCenterJson(extData.optString("buoyCnHc"));
            }
            // Everything in this block depends on a "control" object. Without it, SdkInfo keeps
            // its own defaults for login, pay and the other switches. gid is not set either, even
            // though it is read from the top level of the reply.
            JSONObject control = jsonObject.optJSONObject("control");
            if (control != null) {
                try {
                    // The share config goes to the splash-init plugin. Any exception from the
                    // plugin is only logged, so parsing of the remaining switches continues.
                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_INIT, control.optJSONObject("share"));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }

                // For login and pay the sense is inverted compared with the switches below.
                // swStatus 0 yields SwitchInfo(true, tip); any other value, including a missing
                // one read as -1, yields SwitchInfo(false, tip). Example:
                // {"swStatus":0,"swTip":"t"} gives (true, "t"), while {"swStatus":1} gives (false,
                // "").
                JSONObject login = control.optJSONObject("login");
                if (login != null) {
                    info.setForbiddenLogin(
                            login.optInt("swStatus", -1) != 0 ?
                                    new SwitchInfo(false, login.optString("swTip"))
                                    : new SwitchInfo(true, login.optString("swTip")));
                }
                JSONObject pay = control.optJSONObject("pay");
                if (pay != null) {
                    info.setForbiddenPay(
                            pay.optInt("swStatus", -1) != 0 ?
                                    new SwitchInfo(false, pay.optString("swTip"))
                                    : new SwitchInfo(true, pay.optString("swTip")));
                }
                // For login_fb, sw_login and kf, a non-zero swStatus yields true, and a missing
                // one reads as 0 and yields false. Example: {"swStatus":2} gives true, while {}
                // gives false.
                JSONObject switchLoginPrompt = control.optJSONObject("login_fb");
                if (switchLoginPrompt != null) {
                    info.setSwitchLoginPrompt(
                            switchLoginPrompt.optInt("swStatus", 0) != 0 ?
                                    new SwitchInfo(true, switchLoginPrompt.optString("swTip"))
                                    : new SwitchInfo(false, switchLoginPrompt.optString("swTip")));
                }
                JSONObject sw_login = control.optJSONObject("sw_login");
                if (sw_login != null) {
                    Boolean switchLoginOpen = sw_login.optInt("swStatus", 0) != 0;
                    info.setSwitchLogin(
                            switchLoginOpen ?
                                    new SwitchInfo(true, sw_login.optString("swTip"))
                                    : new SwitchInfo(false, sw_login.optString("swTip")));
                    // Only sw_login is also persisted, through RoleCache, so its open state
                    // outlives this SdkInfo.
                    RoleCache.getInstance().saveSwitchLogin(context, switchLoginOpen);
                }
                info.setUploadAppInfo(control.optInt("upload_pkg", 0) != 0);
                if (control.optInt("check_order_status", 0) != 0) {
                    info.setCheckPay(true);
                } else {
                    info.setCheckPay(false);
                }
                // The neighbouring flags test for any non-zero value, but sw_kf_role_bind must
                // equal exactly 1. A value of 2 leaves the clipboard switch off.
                info.setClipboardOpen(control.optInt("sw_kf_role_bind", 0) == 1);
                // gid defaults to 0 when the reply has none. It sits inside the control block, so
                // a reply without "control" leaves gid unset.
                info.setGid(jsonObject.optInt("gid"));

                JSONObject kf = control.optJSONObject("kf");
                if (kf != null) {
                    info.setSwitchCustomerService(
                            kf.optInt("swStatus", 0) != 0
                                    ? new SwitchInfo(true, kf.optString("swTip")) : new SwitchInfo(false, kf.optString("swTip")));
                }

                if (control.optInt("login_protocol", 0) != 0) {
                    info.setSwitchLoginProtocol(true);
                } else {
                    info.setSwitchLoginProtocol(false);
                }
            }
            // Without a notice object the type is -1. With one, a missing "type" reads as 0 and
            // missing texts as "", so readers of SdkInfo see 0 and -1 as different cases.
            JSONObject notice = jsonObject.optJSONObject("notice");
            if (notice != null) {
                info.setNoticeType(notice.optInt("type"));
                info.setNoticeMsg(notice.optString("msg"));
                info.setNoticeTitle(notice.optString("title"));
            } else {
                info.setNoticeType(-1);
            }
            // Follows the same -1 convention as notice. dtype must equal 1 for the update to go
            // through the browser; any other or missing value gives false.
            JSONObject update = jsonObject.optJSONObject("update");
            if (update != null) {
                info.setUpdateType(update.optInt("type"));
                info.setUpdateMsg(update.optString("msg"));
                info.setUpdateUrl(update.optString("url"));
                info.setUpdateByBrowser(update.optInt("dtype", 0) == 1);
                info.setUpdateApkMd5(update.optString("md5"));
            } else {
                info.setUpdateType(-1);
            }
            // Marked initialized before agreements are applied and before SdkInfo is published.
            // The listeners that notifySuccess calls below therefore see both the flag and the new
            // info.
            SdkContext.getInstance().setInitialized(true);
            JSONObject newAgreements = jsonObject.optJSONObject("newAgreements");
            // An empty JSON object serializes as "{}", so the agreements are applied whenever the
            // key holds an object.
            if (newAgreements != null && !TextUtils.isEmpty(newAgreements.toString())) {
                Log.d(LOG_TAG, "i...aPITAU");
                applyAgreements(context, newAgreements);
            }
            // The info is published before notifySuccess, so a listener that reads
            // SdkContext.getSdkInfo gets the same object it was handed.
            SdkContext.getInstance().setSdkInfo(info);
            notifySuccess(info);
        } else if (code == CODE_REFRESH_AES_KEY) {
            Log.d(LOG_TAG, "i rak");
            refreshAesKey(context);
        } else if (!isCache) {
            String failedMsg = jsonObject.optString("msg");
            try {
                JSONObject error = jsonObject.optJSONObject("error");
                if (error != null) {
                    failedMsg = error.optString("tip");
                    code = error.optInt("code");
                }
            } catch (Exception ignored) {
            }
            notifyFailed(code, failedMsg);
        }
        return write2Cache;
    }

    /**
     * Finishes a code-0 login according to the reply's idStat. The pure-version test runs first,
     * so in that build this path answers onFailed even for a code-0 reply. idStat 0 answers
     * success at once. Any other non-zero value, apart from the tourist case, goes to
     * handleIdentifyLogin with the idStat as its code.
     */
    private void handleLoginStatus(Context context, JSONObject data, UserInfo user, ILoginListener listener) {
        int idStatus = data.optInt("idStat", 0);
        Log.d(LOG_TAG, "l is:" + idStatus);

        // 纯净包-实名认证接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rnl not support.");
            if (listener != null) {
                listener.onFailed("the api of rnl not support.");
            }
            return;
        }

        if (idStatus == 0) {
            listener.onSuccess(user);
        } else {
            // idStat 2 with touristStat 1 answers success on the UI thread, after a toast of
            // touristStatMsg when that text is non-empty. idStat 2 without the tourist flag falls
            // through to identity handling.
            if (idStatus == 2) {
                int isTourist = data.optInt("touristStat", 0);
                if (isTourist == 1) {
                    Log.d(LOG_TAG, "l touristStat");
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String content = data.optString("touristStatMsg");
                            if (!TextUtils.isEmpty(content)) {
                                ThreadUtils.showToast(SdkContext.getInstance().getActivity(), content);
                            }
                            listener.onSuccess(user);
                        }
                    });
                    return;
                }
                Log.d(LOG_TAG, "l touristStat...02");
            } else {
                Log.d(LOG_TAG, "l touristStat...03");
            }
            handleIdentifyLogin(idStatus, data, user, listener);
        }
    }

    /**
     * Handles a login whose idStat calls for identity checks; code is that idStat. With cIdStat 1,
     * RalsaTec's identify-login listener decides, given the login listener, the user, the JSON,
     * the code and idStatMsg; without such a listener the login simply succeeds. Otherwise
     * ThreadUtils.showIdentityStatus runs with the code, and success follows only when it reports
     * success. Its onFailed is empty, so on that path the login listener gets no answer.
     */
    private void handleIdentifyLogin(int code, JSONObject data, UserInfo user, final ILoginListener listener) {
        try {
            int cIdStatus = data.optInt("cIdStat", 0);
            Log.d(LOG_TAG, "l cis:" + cIdStatus);

            // 纯净包-归属地接口不提供
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(LOG_TAG, "the api of dli not support.");
                if (listener != null) {
                    listener.onFailed("the api of dli not support.");
                }
                return;
            }

            if (cIdStatus == 1) {
                String isMsg = data.optString("idStatMsg", "");
                Log.d(LOG_TAG, "l c isMsg:" + isMsg);
                // The JSON handed on is built fresh and holds only cIdStatus, which here is always
                // 1, rather than the whole reply.
                JSONObject json = new JSONObject();
                json.put("cIdStatus", cIdStatus);
                if (RalsaTec.getInstance().getIdentifyLoginListener() != null) {
                    Log.d(LOG_TAG, "l c onResult");
                    RalsaTec.getInstance().getIdentifyLoginListener().onResult(listener, user, json.toString(), code, isMsg);
                } else {
                    Log.d(LOG_TAG, "l c onSuccess");
                    listener.onSuccess(user);
                }
            } else {
                ThreadUtils.showIdentityStatus(code, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(LOG_TAG, "l id status success");
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a pay reply that has a non-zero idStat and a code other than 0, 1001 or 1002; code
     * is the idStat and oldCode the reply's code. With cIdStat 1, the identify-pay listener
     * decides. Without one, the payment fails with "code:<oldCode>,msg:<idStatMsg>", for example
     * "code:5,msg:x", and a non-empty message is also toasted. Otherwise, while SdkFlags.isDebug
     * is false, the identity dialog is shown and its success re-sends the same order through
     * repay. When the flag is true nothing happens and the pay listener is not answered.
     */
    private void handleIdentifyPay(final Context context, int code, JSONObject data, final OrderInfo order, final RoleInfo role, final String payParam, final int oldCode, final IPayListener listener) {
        final int cIdStatus = data.optInt("cIdStat", 0);
        Log.d(LOG_TAG, "dpi cis:" + cIdStatus);

        // 纯净包-归属地接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of dpi not support.");
            if (listener != null) {
                listener.onFailed(order.getCpOrderId(), "the api of dpi not support.");
            }
            return;
        }

        if (cIdStatus == 1) {
            final String isMsg = data.optString("idStatMsg", "");
            Log.d(LOG_TAG, "dpi c isMsg:" + isMsg);
            if (RalsaTec.getInstance().getIdentifyPayListener() != null) {
                Log.d(LOG_TAG, "dpi c onResult");
                RalsaTec.getInstance().getIdentifyPayListener().onResult(listener, order, role, payParam, code, isMsg);
            } else {
                Log.d(LOG_TAG, "dpi c onFailed");
                listener.onFailed(order.getCpOrderId(), "code:" + oldCode + ",msg:" + isMsg);
                if (!TextUtils.isEmpty(isMsg)) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LOG_TAG, "p c onFailed...");
                            ThreadUtils.showToast(SdkContext.getInstance().getActivity(), isMsg);
                        }
                    });
                }
            }
        } else {
            Log.d(LOG_TAG, "dpi else");
            if (!SdkFlags.isDebug) {
                Log.d(LOG_TAG, "dpi else...if");
                ThreadUtils.showIdentityStatus(code, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(LOG_TAG, "p id status success...repay");
                        repay(context, order, role, payParam, listener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
            }
        }
    }

    /**
     * Builds the failure text that login, pay, repay and the QR query hand to their listeners when
     * a task throws. A null exception message appears as "null" in the text.
     */
    private String describeException(Throwable e) {
        String failed = "msg: exception error \n details:" + e.getMessage();
        Log.d(LOG_TAG, "exception error: " + failed);
        return failed;
    }

    /**
     * Example: a response with code 500 gives "network error. code:500". A null response gives the
     * fixed null-response text.
     */
    private String describeNetworkError(HttpResponse response) {
        String failed;
        if (response != null) {
            failed = "network error. code:" + response.getResponseCode();
        } else {
            failed = "network error, httpResponse is null";
        }
        Log.d(LOG_TAG, failed);
        return failed;
    }

    /**
     * Reads the resultCode and resultMsg fields held by HttpResponse, not the JSON fields read by
     * its callers. Example: resultCode 1002 with resultMsg "x" gives "code:1002,msg:x". Every
     * caller passes a response that has already succeeded.
     */
    private String describeServerError(HttpResponse response) {
        String failed = "code:" + response.resultCode + ",msg:" + response.resultMsg;
        Log.d(LOG_TAG, "server error: " + failed);
        return failed;
    }

    /**
     * Returns HttpResponse.resultMsg alone, without the code. queryQrPaySync uses it as the
     * failure text for every non-zero reply code.
     */
    private String describeServerMessage(HttpResponse response, boolean echo) {
        String failed = response.resultMsg;
        Log.d(LOG_TAG, "server error: " + failed);
        return failed;
    }

    /**
     * Runs on the caller's thread; checkIsTestAccount wraps it in an executor task. The listener
     * gets 1 when the reply's "test" is true and 200 when it is false. It gets 404 for a failed
     * response or any exception, including a reply without "test", because getBoolean throws.
     */
    private void checkTestAccountSync(Context context, String username, ICommonListener listener) {
        try {
            final HttpResponse response = request.checkIsTestAccount(context, username);
            if (response != null && response.isSuccess()) {
                JSONObject json = response.asJsonObject();
                if (json.getBoolean("test")) {
                    listener.onSuccess(1, "");
                } else {
                    listener.onFailed(200, "该账号非测试账号");
                }
            } else {
                listener.onFailed(404, "网络错误，请稍后重试");
            }
        } catch (Exception e) {
            listener.onFailed(404, "网络错误，请稍后重试");
        }
    }

    /**
     * Success means only that the HTTP response succeeded; the reply's code field is not read.
     * Failures and exceptions both report 404 with the same network-error text.
     */
    private void sampleNotifyPaySuccessSync(Context context, String soid, ICommonListener listener) {
        try {
            HttpResponse response = request.sampleNotifyPaySuccess(context, soid);
            if (response != null && response.isSuccess()) {
                listener.onSuccess(0, "支付成功");
            } else {
                listener.onFailed(404, "网络错误，请稍后重试");
            }
        } catch (Exception e) {
            listener.onFailed(404, "网络错误，请稍后重试");
        }
    }

    /**
     * Fetches a pending QR payment for the logged-in user and rebuilds it as an OrderInfo and
     * RoleInfo from the flat reply. Runs on the caller's thread; getQrPayMessage queues it on the
     * executor. Every non-zero reply code ends in onFailed with the server's result message,
     * including 1001 and 1002 after their repair call.
     */
    private void queryQrPaySync(Context context, IQrPayListener listener, String callbackAction) {
        try {
            UserInfo user = SdkContext.getInstance().getUserInfo();
            if (user == null) {
                // Without a logged-in user, the failure text comes from ErrorCode and no request
                // is sent.
                String notLoginMsg = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(context);
                Log.e(LOG_TAG, "qrPay notLoginMsg:" + notLoginMsg);

                listener.onFailed(notLoginMsg);
                return;
            }

            HttpResponse response = request.getQrPayMessage(context, ThreadUtils.buildQrPayParams(user, callbackAction));
            String errLog;
            if (response != null && response.isSuccess()) {
                JSONObject jsonObject = response.asJsonObject();
                int errCode = jsonObject.optInt("code", -9999);
                if (errCode == 0) {
                    Log.d(LOG_TAG, "qrpay msg success:" + jsonObject.toString());
                    OrderInfo order = new OrderInfo();
                    order.setCpOrderId(jsonObject.optString("cpOrder"));
                    order.setGoodsId(jsonObject.optString("goodsId"));
                    order.setCallbackUrl(jsonObject.optString("callbackUrl"));
                    order.setExtraParams(jsonObject.optString("customMsg"));
                    // An amount that is empty or not a number is skipped, leaving OrderInfo's own
                    // default. For example, "12.5" sets 12.5, while "abc" sets nothing.
                    try {
                        String tmpMoney = jsonObject.optString("amount");
                        if (!TextUtils.isEmpty(tmpMoney)) {
                            order.setAmount(Double.parseDouble(tmpMoney));
                        }
                    } catch (Throwable ignored) {
                    }
                    RoleInfo role = new RoleInfo();
                    role.setServerId(jsonObject.optString("serverId"));
                    role.setServerName(jsonObject.optString("serverName"));
                    role.setRoleId(jsonObject.optString("roleId"));
                    role.setRoleName(jsonObject.optString("roleName"));
                    role.setRoleBalance(jsonObject.optString("roleBalance"));
                    role.setRoleLevel(jsonObject.optString("roleLevel"));
                    role.setVipLevel(jsonObject.optString("vipLevel"));
                    role.setPartyName(jsonObject.optString("partyName"));
                    listener.onSuccess(order, role);
                    return;
                } else if (errCode == CODE_REFRESH_AES_KEY) {
                    Log.d(LOG_TAG, "qrpay msg rak");
                    refreshAesKey(context);
                } else if (errCode == CODE_TOKEN_EXPIRED) {
                    Log.d(LOG_TAG, "qrpay msg ate");
                    SdkContext.getInstance().onTokenExpired();
                } else {
                    String msg = jsonObject.optString("msg");
                    Log.d(LOG_TAG, "qrpay msg failed code:" + errCode + ",msg:" + msg);
                }
                errLog = describeServerMessage(response, true);
            } else {
                errLog = describeNetworkError(response);
                Log.e(LOG_TAG, "do qrpay msg but error:" + errLog);
            }

            // Every non-success outcome reaches this line, because the success branch returns
            // early.
            listener.onFailed(errLog);

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onFailed(describeException(e));
            }
        }
    }


    //---------------------------------------------------------[APIs]----------------------------------------------------------------

    public void activeCode(final Context context, final String activeCode, final ILoginListener listener, final UserInfo user) {

        Log.d(LOG_TAG, "ac:" + activeCode);

        // 纯净包-激活码接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of ac not support.");
            if (listener != null) {
                listener.onFailed("the api of ac not support.");
            }
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.activeCode(context, activeCode);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "ac success:" + jsonObject.toString());
                                if (listener != null) {
                                    listener.onSuccess(user);
                                }
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "ac aki");
                                refreshAesKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "ac ate");
                                SdkContext.getInstance().onTokenExpired();
                            } else {
                                final String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "ac failed code:" + code + ",msg:" + msg);

                                // The task runs on an executor thread, so the toast is posted to
                                // the UI thread. An empty msg shows nothing.
                                if (!TextUtils.isEmpty(msg)) {
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ThreadUtils.showToast(SdkContext.getInstance().getActivity(), msg);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do ac but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Blocks the caller for the request and returns the parsed reply for every reply code,
     * including 1001 and 1002 after their repair has started. Callers must read "code" themselves.
     * Returns null in the pure version, on a failed response, or when an exception raised inside
     * is caught and logged.
     */
    public JSONObject cIdCard(Context context, String params) throws Exception {

        Log.d(LOG_TAG, "cidc");

        // 纯净包-查询剩余时间接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of cidc not support.");
            return null;
        }

        try {
            HttpResponse response = request.cIdCard(context, params);
            if (response != null && response.isSuccess()) {
                JSONObject jsonObject = response.asJsonObject();
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code", -9999);
                    if (code == CODE_REFRESH_AES_KEY) {
                        Log.d(LOG_TAG, "cidc aki");
                        HttpApi.getInstance().refreshAesKey(context);
                    } else if (code == CODE_TOKEN_EXPIRED) {
                        Log.d(LOG_TAG, "cidc ate");
                        SdkContext.getInstance().onTokenExpired();
                    }
                    return jsonObject;
                }
            } else {
                Log.e(LOG_TAG, "do cidc but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    /**
     * Checks a role-bind code on a worker thread. On code 0 the listener receives 0 and the whole
     * reply as a JSON string. Any other code gives -1 with the reply's msg, without the 1001 and
     * 1002 handling other calls have. Network failures and exceptions give -1 with a fixed
     * network-error text, and a reply that parses to null gives no answer.
     */
    public void checkBindRoleCode(final Context context, final String bindCode, final ICommonListener listener) {
        Log.d(LOG_TAG, "HttpApi#checkBindRoleCode");
        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.checkBindRoleCode(context, bindCode);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "checkBindRoleCode success:" + jsonObject.toString());
                                if (listener != null) {
                                    listener.onSuccess(code, String.valueOf(jsonObject.toString()));
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "checkBindRoleCode failed code:" + code + ",msg:" + msg);

                                if (listener != null) {
                                    listener.onFailed(CODE_UNKNOWN, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do checkBindRoleCode but error");
                        if (listener != null) {
                            listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "do checkBindRoleCode but exception:" + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                    }
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Asynchronous form of checkTestAccountSync; the listener is called on the executor thread.
     */
    public void checkIsTestAccount(final Context context, final String ysdkName, final ICommonListener listener) {
        Runnable task = () -> checkTestAccountSync(context, ysdkName, listener);
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Asks once whether an order is paid, with the loading dialog up. The listener gets onSuccess
     * with the reply's "key" as cpOrder. Otherwise it gets onFailed with status 2 for reply code
     * 2, 1 for other refusals, network failures and exceptions, and -1 in the pure version. Codes
     * 1001 and 1002 only start their repair and give no answer.
     */
    public void checkPayResult(final Context context, final String soid, final String skey, final ISinglePayListener listener) {

        Log.d(LOG_TAG, "cpr");

        // 纯净包-查询订单结果接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of cpr not support.");
            if (listener != null) {
                listener.onFailed(soid, skey, -1);
            }
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (listener == null) {
                        Log.e(LOG_TAG, "cpr listener is null");
                        return;
                    }
                    // A missing listener or soid ends the task here without an answer. The finally
                    // block still hides the dialog shown before queuing.
                    if (TextUtils.isEmpty(soid)) {
                        Log.e(LOG_TAG, "cpr soid is empty");
                        return;
                    }
                    HttpResponse response = request.checkPayResult(context, soid);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            String cpOrder = jsonObject.optString("key");
                            Log.d(LOG_TAG, "cpr success");
                            listener.onSuccess(soid, skey, cpOrder);
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "cpr rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "cpr ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else if (code == 2) {
                            // Reply code 2 reaches the listener as status 2. Every refusal not
                            // matched above becomes status 1.
                            Log.d(LOG_TAG, "cpr rak");
                            listener.onFailed(soid, skey, 2);
                        } else {
                            String msg = jsonObject.optString("msg");
                            listener.onFailed(soid, skey, 1);
                            Log.d(LOG_TAG, "cpr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do cpr but error:" + response.getResponseCode());
                        listener.onFailed(soid, skey, 1);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    listener.onFailed(soid, skey, 1);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };
        // The dialog is shown on the caller's thread before the task is queued, so the task's
        // finally block cannot hide it before it appears.
        LoadingDialogManager.getInstance().showDialog(context);
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Runs the same query as checkPayResult, but without the loading dialog. Every path that has a
     * listener and a soid ends in onSuccess or onFailed. multipleCheckPayResult relies on that
     * answer to decide on the next poll.
     */
    public void checkPayResultWithoutLoading(final Context context, final String soid, final String skey, final ISinglePayListener listener) {

        Log.d(LOG_TAG, "checkPayResultWithoutLoading");

        // 纯净包-查询订单结果接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of cpr not support.");
            if (listener != null) {
                listener.onFailed(soid, skey, -1);
            }
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (listener == null) {
                        Log.e(LOG_TAG, "cpr listener is null");
                        return;
                    }
                    if (TextUtils.isEmpty(soid)) {
                        Log.e(LOG_TAG, "cpr soid is empty");
                        return;
                    }
                    HttpResponse response = request.checkPayResult(context, soid);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            String cpOrder = jsonObject.optString("key");
                            Log.d(LOG_TAG, "cpr success");
                            listener.onSuccess(soid, skey, cpOrder);
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "cpr rak");
                            refreshAesKey(context);
                            // Unlike checkPayResult, codes 1001 and 1002 also answer here, with
                            // status 2, so a poll started by multipleCheckPayResult goes on.
                            listener.onFailed(soid, skey, 2);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "cpr ate");
                            SdkContext.getInstance().onTokenExpired();
                            listener.onFailed(soid, skey, 2);
                        } else if (code == 2) {
                            Log.d(LOG_TAG, "cpr rak");
                            listener.onFailed(soid, skey, 2);
                        } else {
                            String msg = jsonObject.optString("msg");
                            listener.onFailed(soid, skey, 1);
                            Log.d(LOG_TAG, "cpr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do cpr but error:" + response.getResponseCode());
                        listener.onFailed(soid, skey, 1);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    listener.onFailed(soid, skey, 1);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Blocks for the request and returns the reply only for code 0. Every other outcome returns
     * null: 1001 and 1002 after their repair call, network failures, exceptions and the pure
     * version.
     */
    public JSONObject checkYsdkBalance(Context context, String params) {

        Log.d(LOG_TAG, "cyb");

        // 纯净包-查询YSDK余额接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of cyb not support.");
            return null;
        }

        try {
            HttpResponse response = request.checkYsdkBalance(context, params);
            if (response != null && response.isSuccess()) {
                JSONObject jsonObject = response.asJsonObject();
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code", -9999);
                    if (code == CODE_SUCCESS) {
                        return jsonObject;
                    } else if (code == CODE_REFRESH_AES_KEY) {
                        Log.d(LOG_TAG, "cyb aki");
                        HttpApi.getInstance().refreshAesKey(context);
                    } else if (code == CODE_TOKEN_EXPIRED) {
                        Log.d(LOG_TAG, "cyb ate");
                        SdkContext.getInstance().onTokenExpired();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Log.d(LOG_TAG, "cyb failed code:" + code + ",msg:" + msg);
                    }
                }
            } else {
                Log.e(LOG_TAG, "do cyb but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }

    public List<String> getHuServerList() {
        return request.getHuServerList();
    }

    /**
     * Loads the order list on a worker thread. Code 0 passes 0 and the whole reply JSON to
     * onSuccess. Other codes fail with -1 and the reply's msg; network failures and exceptions
     * fail with -1 and a fixed text. 1001 and 1002 only start their repair and answer nothing.
     * hasDialog decides both whether the dialog is shown before queuing and whether it is hidden
     * in finally, keeping the two paired.
     */
    public void getOrderList(final Context context, final ICommonListener listener, final boolean hasDialog) {

        Log.d(LOG_TAG, "gol");

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.getOrderList(context);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "gol success:" + jsonObject.toString());
                                if (listener != null) {
                                    listener.onSuccess(code, String.valueOf(jsonObject.toString()));
                                }
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "gol aki");
                                refreshAesKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "gol ate");
                                SdkContext.getInstance().onTokenExpired();
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "gol failed code:" + code + ",msg:" + msg);

                                if (listener != null) {
                                    listener.onFailed(CODE_UNKNOWN, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do gol but error");
                        if (listener != null) {
                            listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    if (hasDialog) {
                        LoadingDialogManager.getInstance().hideDialog();
                    }
                }
            }
        };
        if (hasDialog) {
            LoadingDialogManager.getInstance().showDialog(context);
        }
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Requests plugin info with the given parameters. Success is delivered on the UI thread, but
     * every failure is delivered on the executor thread. A refusal passes the server's own code
     * and msg. -100 marks a null reply ("none obj"), a failed response ("none res") or an
     * exception. No 1001 or 1002 handling applies here.
     */
    public void getPluginInfo(final Context context, final HashMap<String, Object> paramsMap,
                              final ICommonListener listener) {

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.getPluginInfo(context, paramsMap);

                    if (response != null && response.isSuccess()) {
                        // 客户端处理服务端返回
                        final JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                // jsonObject and code are never reassigned, so the lambda can
                                // capture them for the UI-thread callback.
                                ThreadUtils.runOnUiThread(() -> {
                                    if (listener != null) {
                                        listener.onSuccess(code, String.valueOf(jsonObject.toString()));
                                    }
                                });
                            } else {
                                String msg = jsonObject.optString("msg");

                                if (listener != null) {
                                    listener.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(-100, "none obj");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(-100, "none res");
                        }
                    }

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    public void getQrPayMessage(final Context context, final String callbackAction, final IQrPayListener listener) {
        Runnable task = () -> {
            queryQrPaySync(context, listener, callbackAction);
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Fetches web info for an action. Code 0 passes the whole reply as a JSON string. Any other
     * code, 1001 and 1002 included, reaches onFailed with the server's code and msg. -100 marks a
     * null reply, a failed response or an exception.
     */
    public void getWebInfo(final Context context, final String action, final IGetWebInfo listener) {

        Log.d(LOG_TAG, "wb:" + action);

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.webInfo(context, action);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "wb success:" + jsonObject.toString());
                                if (listener != null) {
                                    listener.onSuccess(jsonObject.toString());
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "wb failed code:" + code + ",msg:" + msg);

                                if (listener != null) {
                                    listener.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(-100, "none obj");
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do wb but none res");
                        if (listener != null) {
                            listener.onFailed(-100, "none res");
                        }
                    }

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Submits a name and id number for identity checking. Code 0 posts a toast of a non-empty msg
     * to the UI thread and calls onSuccess on the worker thread, possibly before the toast
     * appears. Other codes call onFailed with the server's code and msg. 1001, 1002, network
     * failures and exceptions give no answer. The pure version fails at once with -1.
     */
    public void identifyStatus(final Context context, final String idName, final String idNum, final ICommonListener listener) {

        Log.d(LOG_TAG, "idfs");

        // 纯净包-手动实名认证接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of idfs not support.");
            if (listener != null) {
                listener.onFailed(-1, "the api of idfs not support.");
            }
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.identifyStatus(context, idName, idNum);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                final String msg = jsonObject.optString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ThreadUtils.showToast(SdkContext.getInstance().getActivity(), msg);
                                        }
                                    });
                                }
                                listener.onSuccess(code, msg);
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "idfs aki");
                                refreshAesKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "idfs ate");
                                SdkContext.getInstance().onTokenExpired();
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "idfs failed code:" + code + ",msg:" + msg);
                                listener.onFailed(code, msg);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do idfs but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Starts SDK initialization. Listeners wait in initListeners and are answered once, by
     * notifySuccess or notifyFailed. Only the caller that flips initRunning starts work. That
     * caller first replays the cached reply, or else the bundled assets config, on its own thread,
     * which can answer the queue before any request is sent. It then queues the network fetch. A
     * caller that finds a run in progress returns, and that run answers it.
     */
    public void init(final Context context, ISdkListener listener) {
        try {
            Log.d(LOG_TAG, "i");

            Analytics.trackEvent(context, "u_init_start_out", "");
            // Reset on every call, including one that joins a running init. A state of 1 or 2 from
            // an earlier run reads as 0 until this run answers.
            SdkContext.getInstance().setInitState(0);

            // 纯净包-初始化接口不提供
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(LOG_TAG, "the api of i not support.");

                Analytics.trackEvent(context, "u_init_start", "");
                Analytics.trackEvent(context, "u_init_end", "");

                SdkInfo initInfo = new SdkInfo();
                initInfo.setNoticeType(-1);
                initInfo.setUpdateType(-1);

                SdkContext.getInstance().setInitialized(true);
                SdkContext.getInstance().setSdkInfo(initInfo);

                SdkContext.getInstance().setInitState(1);

                // The pure version installs the default key pair, just as a replayed config does
                // in handleInitResponse.
                SdkContext.getInstance().setAesKey(CryptoUtils2.getDefaultAesKey());
                SdkContext.getInstance().setAesKeyId(CryptoUtils2.getDefaultAesKeyId());

                // The pure-version listener is answered directly and never enters initListeners;
                // notice and update types are -1, as for a reply without those objects.
                if (listener != null) {
                    listener.onSuccess(initInfo);
                }
                return;
            }

            if (listener != null) {
                initListeners.add(listener);
            }
            // getAndSet returns the old value. true means a run is already queued or running, and
            // that run will answer the listener just added.
            if (initRunning.getAndSet(true)) {
                return;
            }
        } catch (Exception e) {
            // An exception here is only logged. Execution still falls through to the cache replay
            // and the network run.
            ErrorUtils.printExceptionInfo(e);
        }

        Runnable task = new Runnable() {
            // The listeners queued for this run. One still queued when it ends was answered by
            // nobody (a key refresh), so the run is not started again at once for it.
            private final List<ISdkListener> runListeners = new ArrayList<>(initListeners);

            @Override
            public void run() {
                try {
                    Analytics.trackEvent(context, "u_init_start", "");
                    Log.d(LOG_TAG, "sdk init start sync");
                    // The fresh request runs on the executor thread even when the cache replay has
                    // already answered the queue. Its reply still updates the key, SdkInfo and the
                    // cache.
                    HttpResponse response = request.init(context);
                    if (response != null && response.isSuccess()) {
                        Analytics.trackEvent(context, "u_init_end", "");
                        final JSONObject jsonObject = response.asJsonObject();
                        Log.d(LOG_TAG, "sdk init sync get response:" + jsonObject.toString());
                        // With isCache false, the reply's ak and aki are installed, and a refusal
                        // fails the queued listeners.
                        boolean write2Cache = handleInitResponse(context, jsonObject, false);
                        if (write2Cache) {
                            Log.d(LOG_TAG, "sdk init write to cache");
                            // Only a code-0 reply is stored, so the next init's loadCachedConfig
                            // replays the latest successful config.
                            DataCache.getInstance().saveInitData(context, jsonObject.toString());
                        } else {
                            Log.d(LOG_TAG, "sdk init not write to cache");
                        }
                    } else {
                        Log.e(LOG_TAG, "do i but error:" + response.getResponseCode());
                        Analytics.trackEvent(context, "u_init_end_fail", String.valueOf(response.getResponseCode()));
                        // The HTTP response code doubles as the init error code, for example 500
                        // with "network error. code:500".
                        notifyFailed(response.getResponseCode(), describeNetworkError(response));
                    }
                } catch (Exception e) {
                    // Exceptions fail the queue with a fixed code and the exception message.
                    notifyFailed(-35749, e.getMessage());
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                    // compareAndSet leaves the flag alone if it is already false. A new network
                    // init can start only after this line, so a caller that queued after this run
                    // answered its listeners gets a run of its own.
                    initRunning.compareAndSet(true, false);
                    // Example: the run snapshots [A]. If B calls init mid-run, the run answers B
                    // along with A and the queue ends empty, so nothing restarts. If B calls after
                    // the answer but before the flag was cleared, the queue is [B], disjoint from
                    // [A], so init runs again with no new listener to serve B. If a key refresh
                    // left [A] queued, the lists overlap and nothing restarts.
                    if (!initListeners.isEmpty() && Collections.disjoint(initListeners, runListeners)) {
                        init(context, null);
                    }
                }
            }
        };

        try {
            // The replay runs on the caller's thread before the network task is queued. A
            // successful replay answers and empties the queue at once. Any exception is logged
            // without stopping the fetch.
            if (!loadCachedConfig(context)) {
                Log.d(LOG_TAG, "sdk not has init data cache..use..default config");
                if (!loadAssetsConfig(context)) {
                    Log.d(LOG_TAG, "sdk not has default config");
                }
            }
        } catch (Throwable ex) {
            Log.d(LOG_TAG, "sdk init cache exception :" + ex.toString());
        }
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Asks the server about the given count and sets SdkFlags.isLogEnabled from the result. The
     * pure version sets it to false at once. reportOnlineMsg reads this flag and ignores kick
     * replies while it is true.
     */
    public void kickCount(final Context context, final String count) {

        Log.d(LOG_TAG, "kc value:" + count);

        // 纯净包-调试模式开关接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of kc not support.");
            SdkFlags.isLogEnabled = false;
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    Boolean enable = false;
                    HttpResponse response = request.kickCount(context, count);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject == null) {
                            return;
                        }
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            // Code 0 enables logging only when count is "1" after trimming, for
                            // example " 1 ". Any other count returns here and leaves the flag as
                            // it was; so do a null reply and a caught exception.
                            if (!count.trim().equals("1")) {
                                return;
                            }
                            enable = true;
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "kc aki");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "kc ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            String msg = jsonObject.optString("msg");
                            Log.d(LOG_TAG, "kc failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do kc but error:" + response.getResponseCode());
                    }
                    // Non-zero codes and failed responses also reach this line with enable still
                    // false, so they switch logging off.
                    SdkFlags.isLogEnabled = enable;
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Logs in on a worker thread. Code 0 builds a new UserInfo from the reply, keeping only the
     * user type of the passed user, and finishes through handleLoginStatus. 1001, 1002 and other
     * codes fail with describeServerError's text, after any repair call. Failed responses and
     * exceptions fail with their own texts, and a null parsed reply gives no answer.
     */
    public void login(final Context context, final UserInfo user, final String loginParam, final ILoginListener listener, final boolean auto) {

        Log.d(LOG_TAG, "l");

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.login(context, user, loginParam, auto);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            String failedMsg;
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "l success:" + jsonObject.toString());
                                UserInfo newUser = new UserInfo();
                                newUser.setUserType(user.getUserType());
                                newUser.setUsername(jsonObject.optString("username"));
                                newUser.setToken(jsonObject.optString("token"));
                                // The SDK token is the access token of every later request.
                                HttpParamUtils.ACCESS_TOKEN = newUser.getToken();
                                // uid reads as "" when absent.
                                newUser.setUid(jsonObject.optString("uid"));
                                // lh is true only when the reply's "lh" equals 1; a missing value
                                // reads as 0.
                                newUser.setLh(jsonObject.optInt("lh", 0) == 1);

                                // username, token and uid fall back to "" when the reply
                                // lacks them.
                                handleLoginStatus(context, jsonObject, newUser, listener);
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "l aes key");
                                refreshAesKey(context);
                                failedMsg = describeServerError(response);
                                listener.onFailed(failedMsg);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "l ate");
                                SdkContext.getInstance().onTokenExpired();
                                failedMsg = describeServerError(response);
                                listener.onFailed(failedMsg);
                            } else {
                                failedMsg = describeServerError(response);
                                Log.d(LOG_TAG, "l failed code:" + code + ",msg:" + failedMsg);
                                listener.onFailed(failedMsg);
                            }
                        }
                    } else {
                        String failedMsg = describeNetworkError(response);
                        if (listener != null) {
                            Log.d(LOG_TAG, "l failed msg:" + failedMsg);
                            listener.onFailed(failedMsg);
                        }
                    }
                } catch (Exception e) {
                    String failedMsg = describeException(e);
                    if (listener != null) {
                        Log.d(LOG_TAG, "l exception msg:" + failedMsg);
                        listener.onFailed(failedMsg);
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    if (SdkConfig.getInstance().getChannelId() != Constants.CHANNEL_WITHOUT_LOADING
                            && SdkConfig.getInstance().getChannelId() != Constants.CHANNEL_WITHOUT_LOADING_ALT) {
                        LoadingDialogManager.getInstance().hideDialog();
                    }
                }
            }
        };

        // The loading dialog is skipped for the two channels in Constants that run without one.
        // The same test in the finally block decides whether to hide it.
        if (SdkConfig.getInstance().getChannelId() != Constants.CHANNEL_WITHOUT_LOADING
                && SdkConfig.getInstance().getChannelId() != Constants.CHANNEL_WITHOUT_LOADING_ALT) {
            LoadingDialogManager.getInstance().showDialog(context);
        }
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Polls the order status until the order is paid or requestTimeOut passes. A null listener
     * returns before anything starts. On any failure status the poll listener posts the next
     * check, as long as the timer has not fired. Success is forwarded only when
     * callbackTimer.cancel() returns true.
     */
    public void multipleCheckPayResult(final Context context, final String soid, final String skey, final int requestTimeOut,
                                       final int requestInterval, final ISinglePayListener listener) {

        Log.d(LOG_TAG, "multipleCheckPayResult");

        if (listener == null) {
            return;
        }

        final CallbackTimer callbackTimer = new CallbackTimer();
        // The timeout action hides the dialog and fails the caller with status -1. requestTimeOut
        // is in whatever unit CallbackTimer.schedule uses.
        callbackTimer.schedule(requestTimeOut, () -> {
            Log.d(LOG_TAG, "query order result timeout,return.");
            LoadingDialogManager.getInstance().hideDialog();
            if (listener != null) {
                listener.onFailed(soid, skey, -1);
            }
        });

        ISinglePayListener pollListener = new ISinglePayListener() {
            @Override
            public void onSuccess(String soid, String skey, String cpOrder) {
                // cancel() decides whether this success reaches the caller. The dialog is hidden
                // only on that path.
                if (callbackTimer.cancel()) {
                    if (listener != null) {
                        LoadingDialogManager.getInstance().hideDialog();
                        Log.d(LOG_TAG, "query order result success,return.");
                        listener.onSuccess(soid, skey, cpOrder);
                    }
                }
            }

            @Override
            public void onFailed(String soid, String skey, int status) {
                // Every failure status, 1 and 2 included, leads to another check. It is posted on
                // the main looper requestInterval milliseconds later, passing this listener and
                // the timer to CheckPayResultRunnable. For example, an interval of 2000 waits two
                // seconds after each failed answer.
                if (!callbackTimer.hasFired()) {
                    Log.d(LOG_TAG, "query order result failed,continue return.");
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new CheckPayResultRunnable(context, soid, skey, this, callbackTimer), requestInterval);
                }
            }
        };
        // One dialog spans the whole poll, because checkPayResultWithoutLoading shows none itself.
        LoadingDialogManager.getInstance().showDialog(context);
        checkPayResultWithoutLoading(context, soid, skey, pollListener);
    }

    /**
     * Tells the server a payment finished, with the loading dialog up. Only code 0 removes soid
     * from OrderCache; other outcomes leave the order cached and are only logged. No caller is
     * answered. An empty soid ends the task before any request, and the finally block still hides
     * the dialog.
     */
    public void notifyPaySuccess(final Context context, final String soid, final String skey, final String cpCallback) {

        Log.d(LOG_TAG, "nps");

        // 纯净包-支付成功通知接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of nps not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    if (TextUtils.isEmpty(soid)) {
                        Log.e(LOG_TAG, "nps soid is empty");
                        return;
                    }

                    HttpResponse response = request.notifyPaySuccess(context, soid, cpCallback);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "nps success");
                            OrderCache.getInstance().removeOrder(soid);
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "nps rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "nps ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            String msg = jsonObject.optString("msg");
                            Log.d(LOG_TAG, "nps failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do nps but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };

        LoadingDialogManager.getInstance().showDialog(context);
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Places an order on a worker thread. Code 0 answers onSuccess with a rebuilt order and the
     * reply's url. 1001 and 1002 fail with the reply's msg after their repair. Other codes with a
     * non-zero idStat go to handleIdentifyPay. The rest fail with msg, or with
     * describeServerError's text when msg is empty.
     */
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String payParam, final boolean newThread, final IPayListener listener) {

        Log.d(LOG_TAG, "p");

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.pay(context, orderInfo, roleInfo, payParam);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "p success:" + jsonObject.toString());

                                // The order returned is a new object. Only key and str14 come from
                                // the reply; the rest is copied from the caller's order, so fields
                                // not copied here are not carried over.
                                String orderUrl = jsonObject.optString("url");
                                String platformOrderId = jsonObject.optString("key");
                                String str14 = jsonObject.optString("str14");
                                OrderInfo tmpOrder = new OrderInfo();
                                tmpOrder.setPlatformOrderId(platformOrderId);
                                tmpOrder.setOrderStr14(str14);
                                tmpOrder.setCpOrderId(orderInfo.getCpOrderId());
                                tmpOrder.setGoodsId(orderInfo.getGoodsId());
                                tmpOrder.setGoodsName(orderInfo.getGoodsName());
                                tmpOrder.setGoodsNum(orderInfo.getGoodsNum());
                                tmpOrder.setAmount(orderInfo.getAmount());
                                tmpOrder.setRatio(orderInfo.getRatio());
                                tmpOrder.setCpNotifyUrl(orderInfo.getCpNotifyUrl());

                                listener.onSuccess(tmpOrder, orderUrl);
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "p rak");
                                refreshAesKey(context);
                                listener.onFailed(orderInfo.getCpOrderId(), jsonObject.optString("msg"));
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "p ate");
                                SdkContext.getInstance().onTokenExpired();
                                listener.onFailed(orderInfo.getCpOrderId(), jsonObject.optString("msg"));
                            } else {
                                int idStatus = jsonObject.optInt("idStat", 0);
                                if (idStatus != 0) {
                                    // The idStat is passed as code, and the reply's code as
                                    // oldCode, which handleIdentifyPay puts into its failure text.
                                    handleIdentifyPay(context, idStatus, jsonObject, orderInfo, roleInfo, payParam, code, listener);
                                } else {
                                    String failedMsg = jsonObject.optString("msg");
                                    if (TextUtils.isEmpty(failedMsg)) {
                                        failedMsg = describeServerError(response);
                                    }
                                    listener.onFailed(orderInfo.getCpOrderId(), failedMsg);
                                    Log.d(LOG_TAG, "p failed code:" + code + ",msg:" + failedMsg);
                                }
                            }
                        }
                    } else {
                        String errMsg = describeNetworkError(response);
                        if (listener != null) {
                            Log.d(LOG_TAG, "p failed error:" + errMsg);
                            listener.onFailed(orderInfo.getCpOrderId(), errMsg);
                        }
                    }
                } catch (Exception e) {
                    String errMsg = describeException(e);
                    if (listener != null) {
                        Log.d(LOG_TAG, "p failed msg:" + errMsg);
                        listener.onFailed(orderInfo.getCpOrderId(), errMsg);
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };

        // newThread only decides whether the dialog is shown. The task runs on the executor either
        // way and always hides the dialog in its finally block.
        if (newThread) {
            LoadingDialogManager.getInstance().showDialog(context);
        }
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Starts init without a listener, except in the sample demo. The result is still published to
     * SdkContext for later readers.
     */
    public void preInit(Context context) {
        if (!CompatHelper.getInstance().isSampleDemo(context)) {
            HttpApi.getInstance().init(context, null);
        }
    }

    /**
     * Fetches a new AES key pair on a worker thread. On code 0 it installs the reply's ak and aki,
     * even if they are empty. Each call starts its own request, so several calls in quick
     * succession each clear and reset the key. On a refusal, a failed response or an exception,
     * the key and id stay empty until something sets them again.
     */
    public void refreshAesKey(final Context context) {

        Log.d(LOG_TAG, "rak");

        // 纯净包-刷新AES密钥接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rak not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    // 请求前先清空旧的密钥
                    SdkContext.getInstance().setAesKey("");
                    SdkContext.getInstance().setAesKeyId("");
                    HttpResponse response = request.refreshAesKey(context);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rak success");
                            SdkContext.getInstance().setAesKey(jsonObject.optString("ak"));
                            SdkContext.getInstance().setAesKeyId(jsonObject.optString("aki"));
                        } else {
                            Log.e(LOG_TAG, "rak failed:" + jsonObject.optString("msg"));
                        }
                    } else {
                        Log.e(LOG_TAG, "do rak but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Re-sends a payment, always with the loading dialog shown. Results match pay, except that a
     * refusal never goes to identity handling. Any code other than 0, 1001 and 1002 fails with the
     * reply's msg, or with describeServerError's text when msg is empty. The pure version fails at
     * once.
     */
    public void repay(final Context context, final OrderInfo order, final RoleInfo role, final String payParam, final IPayListener listener) {

        Log.d(LOG_TAG, "rp gId:" + order.getGoodsId());

        // 纯净包-重发支付接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rp not support.");
            if (listener != null) {
                listener.onFailed(order.getCpOrderId(), "the api of rp not support.");
            }
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.repay(context, order, role, payParam);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "rp success:" + jsonObject.toString());

                                String orderUrl = jsonObject.optString("url");
                                OrderInfo tmpOrder = new OrderInfo();
                                tmpOrder.setPlatformOrderId(jsonObject.optString("key"));
                                tmpOrder.setOrderStr14(jsonObject.optString("str14"));
                                tmpOrder.setCpOrderId(order.getCpOrderId());
                                tmpOrder.setGoodsId(order.getGoodsId());
                                tmpOrder.setGoodsName(order.getGoodsName());
                                tmpOrder.setGoodsNum(order.getGoodsNum());
                                tmpOrder.setAmount(order.getAmount());
                                tmpOrder.setRatio(order.getRatio());
                                tmpOrder.setCpNotifyUrl(order.getCpNotifyUrl());

                                listener.onSuccess(tmpOrder, orderUrl);
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "rp rak");
                                refreshAesKey(context);
                                listener.onFailed(order.getCpOrderId(),
                                        jsonObject.optString("msg"));
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "rp ate");
                                SdkContext.getInstance().onTokenExpired();
                                listener.onFailed(order.getCpOrderId(), jsonObject.optString("msg"));
                            } else {
                                String tip = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "rp failed code:" + code + ",msg:" + tip);

                                if (TextUtils.isEmpty(tip)) {
                                    tip = describeServerError(response);
                                }
                                listener.onFailed(order.getCpOrderId(), tip);
                            }
                        }
                    } else {
                        String errMsg = describeNetworkError(response);
                        if (listener != null) {
                            Log.d(LOG_TAG, "rp failed error:" + errMsg);
                            listener.onFailed(order.getCpOrderId(), errMsg);
                        }
                    }
                } catch (Exception e) {
                    String errMsg = describeException(e);
                    if (listener != null) {
                        Log.d(LOG_TAG, "rp failed msg:" + errMsg);
                        listener.onFailed(order.getCpOrderId(), errMsg);
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };

        LoadingDialogManager.getInstance().showDialog(context);
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Fire-and-forget report of a count and a track id. Outcomes are only logged, apart from the
     * usual repair calls for 1001 and 1002.
     */
    public void reportCount(final Context context, final String count, final String trackId) {

        Log.d(LOG_TAG, "rc");

        // 纯净包-上报开关统计信息接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rc not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.reportCount(context, count, trackId);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rc success");
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "rc rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rc ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rc failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rc but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Same fire-and-forget pattern as reportCount, sending an error message. Nothing is returned
     * to the caller.
     */
    public void reportError(final Context context, final String msg) {

        Log.d(LOG_TAG, "re");

        // 纯净包-上报异常信息接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of re not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.reportError(context, msg);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "re success");
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "re rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "re ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "re failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do re but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Same fire-and-forget pattern as reportCount, sending a login error message. Exceptions are
     * logged under their own tag.
     */
    public void reportLoginErrorMsg(final Context context, final String msg) {

        Log.d(LOG_TAG, "rlem");

        // 纯净包-上报异常信息接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rlem not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.reportLoginErrorMsg(context, msg);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rlem success");
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "rlem rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rlem ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rlem failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rlem but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "rlem...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Same fire-and-forget pattern as reportCount, sending the server info that was not found.
     */
    public void reportNotFoundServer(final Context context, final String serverInfo) {

        Log.d(LOG_TAG, "rnfs");

        // 纯净包-上报未找到服务器接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rnfs not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.reportNotFoundServer(context, serverInfo);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "rnfs success");
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "rnfs rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rnfs ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(LOG_TAG, "rnfs failed code:" + code);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rnfs but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "rnfs...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Reports the logged-in user's role as online and acts on the reply; without a logged-in user
     * nothing is sent. Codes 0 and 1003 may show the tourist reminder and run identity checks.
     * 1001 refreshes the key and 1002 expires the token. 1004 kicks the player, 1005 shows a
     * one-time notice and 103 opens KickOffDialog.
     */
    public void reportOnlineMsg(final Context context, final RoleInfo role) {

        Log.d(LOG_TAG, "rom");

        // 纯净包-上报游戏在线状态接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rom not support.");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo user = SdkContext.getInstance().getUserInfo();
                    if (user == null) {
                        Log.e(LOG_TAG, "用户未登录");
                        return;
                    }

                    HttpResponse response = request.reportOnlineMsg(context, user.getUid(), user.getUsername(), user.getToken(), role);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS || code == CODE_ONLINE_OK) {
                            int tourists = jsonObject.optInt("tourists", -9999);
                            int touristsAlert = jsonObject.optInt("touristsAlert", -9999);

                            // A missing remainingTime reads as 0, so it passes the below-10 test
                            // whenever both tourist flags are 1. Example: tourists 1,
                            // touristsAlert 1 and remainingTime 9 show the reminder; remainingTime
                            // 10 does not.
                            int remainingTime = jsonObject.optInt("remainingTime");
                            // 游客且需要弹窗警告、剩余时间小于10时提示，弹窗只弹一次

                            if (tourists == 1 && touristsAlert == 1 && remainingTime < 10) {
                                // SdkFlags.isInitialized acts here as a show-once guard. It is set
                                // before posting, so later reports skip the reminder.
                                if (!SdkFlags.isInitialized) {
                                    SdkFlags.isInitialized = true;
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An idStat missing from the reply is passed to the
                                            // reminder view as 1.
                                            RealNameReminderView realNameReminderView = new RealNameReminderView(SdkContext.getInstance().getActivity(), jsonObject.optInt("idStat", 1));
                                            realNameReminderView.show();
                                        }
                                    });
                                }
                            }

                            int idStatus = jsonObject.optInt("idStat", 0);
                            Log.d(LOG_TAG, "rom is:" + idStatus);

                            // Follows handleIdentifyLogin. cIdStat 1 hands idStat and idStatMsg to
                            // the identify-online listener if one is registered. Otherwise, while
                            // SdkFlags.isDebug is false, the identity dialog is shown, and its
                            // outcome is only logged.
                            if (idStatus != 0) {
                                int cIdStatus = jsonObject.optInt("cIdStat", 0);
                                Log.d(LOG_TAG, "rom cis:" + cIdStatus);

                                if (cIdStatus == 1) {
                                    String isMsg = jsonObject.optString("idStatMsg", "");
                                    Log.d(LOG_TAG, "rom isMsg:" + isMsg);

                                    if (RalsaTec.getInstance().getIdentifyOnlineListener() != null) {
                                        RalsaTec.getInstance().getIdentifyOnlineListener().onResult(idStatus, isMsg);
                                    }
                                } else {
                                    if (!SdkFlags.isDebug) {
                                        ThreadUtils.showIdentityStatus(idStatus, new ICommonListener() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                Log.d(LOG_TAG, "rom id status success");
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                Log.d(LOG_TAG, "rom id status failed code:" + code + ",msg:" + msg);
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            Log.d(LOG_TAG, "rom rak");
                            refreshAesKey(context);
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "rom ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else if (code == CODE_KICKED) {
                            Log.d(LOG_TAG, "rom nk");
                            // Kick replies are acted on only while SdkFlags.isLogEnabled, the flag
                            // kickCount sets, is false. When it is true the reply is only logged.
                            if (!SdkFlags.isLogEnabled) {
                                Log.d(LOG_TAG, "rom nk...if");
                                SdkContext.getInstance().setKicked(true);

                                // juvenilesOffline 0 passes msg to the channel offline listener
                                // and the kick listener, each if registered. 1 shows a confirm
                                // dialog whose confirmation logs out. 2 shows one whose
                                // confirmation finishes the activity and ends the process. Other
                                // values leave only the kicked flag set.
                                int juvenilesOffline = jsonObject.optInt("juvenilesOffline", 0);
                                if (juvenilesOffline == 0) {
                                    String msg = jsonObject.optString("msg");
                                    if (RalsaTec.getInstance().getChannelAccountOffLineListener() != null) {
                                        RalsaTec.getInstance().getChannelAccountOffLineListener().onKick(juvenilesOffline, msg);
                                    }
                                    if (RalsaTec.getInstance().getKickListener() != null) {
                                        RalsaTec.getInstance().getKickListener().onKick(juvenilesOffline, msg);
                                    }
                                } else if (juvenilesOffline == 1) {
                                    ThreadUtils.showConfirmDialog(context, ResourceUtils.getString(context, "hu_text_sure"), new ICommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            RalsaTec.getInstance().logout(SdkContext.getInstance().getActivity());
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {

                                        }
                                    });
                                } else if (juvenilesOffline == 2) {
                                    ThreadUtils.showConfirmDialog(context, ResourceUtils.getString(context, "hu_text_exit"), new ICommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            SdkContext.getInstance().getActivity().finish();
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {

                                        }
                                    });
                                }
                            }
                        } else if (code == CODE_POPUP_NOTICE && !SdkFlags.isTestMode) {
                            // Reached only while SdkFlags.isTestMode is false; otherwise a 1005
                            // reply falls through to the catch-all log branch. The flag is set on
                            // the UI thread after the dialog is shown, so later notices are
                            // skipped.
                            Log.d(LOG_TAG, "rom np");
                            final String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonDialogBuilder builder = new CommonDialogBuilder(context).setTitle(ResourceUtils.getString(context, "hu_text_kind_tips")).setMessage(msg)
                                                .setPositiveButton(ResourceUtils.getString(context, "hu_text_sure"), null);
                                        builder.show();
                                        SdkFlags.isTestMode = true;
                                    }
                                });
                            }
                        } else if (code == CODE_REAL_NAME) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogStackManager.showDialog(SdkContext.getInstance().getActivity(), KickOffDialog.class, DialogStackManager.newParams()
                                            .with("key_show_back", false).with("key_show_close", false));
                                }
                            });
                        } else {
                            String msg = jsonObject.optString("msg");
                            Log.d(LOG_TAG, "rom failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do rom but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Waits 300 ms on the worker thread, then records the splash-end analytics event and reports
     * it. The outcome is only logged.
     */
    public void reportSplashEndEvent(final Context context) {

        Log.d(LOG_TAG, "rsee");

        // 纯净包-上报闪屏结束时间接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of rsee is not support.");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    Analytics.trackSimpleEvent(context, "u_splash_end");
                    HttpResponse response = request.reportSplashEndEvent(context);
                    if (response != null && response.isSuccess()) {
                        Log.d(LOG_TAG, "rsee...s");
                    } else {
                        Log.d(LOG_TAG, "rsee...err:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Asynchronous form of sampleNotifyPaySuccessSync; the listener is called on the executor
     * thread.
     */
    public void sampleNotifyPaySuccess(Context context, final String soid, final ICommonListener listener) {
        Runnable task = () -> {
            sampleNotifyPaySuccessSync(context, soid, listener);
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Submits the logged-in user's role on a worker thread; without a logged-in user it only logs.
     * The finally block hides the loading dialog, although this method shows none itself.
     */
    public void submitRoleInfo(final Context context, final RoleInfo roleInfo, final int createOrUpdate) {

        Log.d(LOG_TAG, "sr");

        // 纯净包-提交游戏账号信息接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of sr not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    UserInfo user = SdkContext.getInstance().getUserInfo();
                    if (user != null) {
                        HttpResponse response = request.submitRoleInfo(context, user.getUid(), user.getUsername(), user.getToken(), roleInfo, createOrUpdate);
                        if (response != null && response.isSuccess()) {
                            JSONObject jsonObject = response.asJsonObject();
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "sr success");
                            } else if (code == CODE_REFRESH_AES_KEY) {
                                Log.d(LOG_TAG, "sr rak");
                                refreshAesKey(context);
                            } else if (code == CODE_TOKEN_EXPIRED) {
                                Log.d(LOG_TAG, "sr ate");
                                SdkContext.getInstance().onTokenExpired();
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "sr failed code:" + code + ",msg:" + msg);
                            }
                        } else {
                            Log.e(LOG_TAG, "do sr but error:" + response.getResponseCode());
                        }
                        // Runs whatever the submit's result was. Online reporting needs context to
                        // be an Activity; any other Context throws ClassCastException, which the
                        // catch below logs.
                        if (createOrUpdate == SUBMIT_TYPE_CREATE || createOrUpdate == SUBMIT_TYPE_UPGRADE) {
                            OnlineStatusManager.getInstance().startOnlineReport((Activity) context, roleInfo);
                        }
                    } else {
                        Log.e(LOG_TAG, "用户未登录");
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Uploads the given content as app info; outcomes are only logged. 1002 still expires the
     * token.
     */
    public void uploadAppInfo(final Context context, final Object content) {

        Log.d(LOG_TAG, "uai");

        // 纯净包-上传已安装应用列表接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of uai not support.");
            return;
        }

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.uploadAppInfo(context, content);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        int code = jsonObject.optInt("code", -9999);
                        if (code == CODE_SUCCESS) {
                            Log.d(LOG_TAG, "uai success");
                        } else if (code == CODE_REFRESH_AES_KEY) {
                            // Unlike the other reports, code 1001 is only logged here and starts
                            // no key refresh.
                            Log.d(LOG_TAG, "uai aki");
                        } else if (code == CODE_TOKEN_EXPIRED) {
                            Log.d(LOG_TAG, "uai ate");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            String msg = jsonObject.optString("msg");
                            Log.d(LOG_TAG, "uai failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(LOG_TAG, "do uai but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Sends a customer-service event with the loading dialog up. Code 0 passes 0 and the whole
     * reply JSON. Other codes fail with -1 and msg, without 1001 or 1002 handling. Network
     * failures and exceptions give -1 and a fixed text.
     */
    public void uploadKfEvent(final Context context, final String eventType, String eventData, RoleInfo roleInfo, final ICommonListener listener) {

        Log.d(LOG_TAG, "uke");

        Runnable task = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = request.kfDealEvent(context, eventType, eventData, roleInfo);
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.asJsonObject();
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code", -9999);
                            if (code == CODE_SUCCESS) {
                                Log.d(LOG_TAG, "uke success:" + jsonObject.toString());
                                if (listener != null) {
                                    listener.onSuccess(code, String.valueOf(jsonObject.toString()));
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                Log.d(LOG_TAG, "uke failed code:" + code + ",msg:" + msg);

                                if (listener != null) {
                                    listener.onFailed(CODE_UNKNOWN, msg);
                                }
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "do uke but error");
                        if (listener != null) {
                            listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "do uke but exception:" + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(CODE_UNKNOWN, "网络错误，请稍后重试");
                    }
                } finally {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            }
        };

        LoadingDialogManager.getInstance().showDialog(context);
        ExecutorManager.getInstance().execute(task);
    }

    /**
     * Blocks for a payment request and wraps the outcome: {"result":true} for code 0 and
     * {"result":false,"msg":...} for other refusals. Returns null in the pure version, on a failed
     * response, for a null parsed reply, or after a caught exception.
     */
    public JSONObject ysdkPay(Context context, String params, String cookies, String extra) {
        Log.d(LOG_TAG, "yp");

        // 纯净包-YSDK支付接口不提供
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(LOG_TAG, "the api of yp not support.");
            return null;
        }

        try {
            HttpResponse response = request.ysdkPay(context, params, cookies, extra);
            if (response != null && response.isSuccess()) {
                JSONObject object = response.asJsonObject();
                if (object != null) {
                    int code = object.optInt("code", -9999);
                    JSONObject result = new JSONObject();
                    if (code == CODE_SUCCESS) {
                        result.put("result", true);
                    } else if (code == CODE_REFRESH_AES_KEY) {
                        Log.d(LOG_TAG, "yp aki");
                        HttpApi.getInstance().refreshAesKey(context);
                    } else if (code == CODE_TOKEN_EXPIRED) {
                        Log.d(LOG_TAG, "yp ate");
                        SdkContext.getInstance().onTokenExpired();
                    } else {
                        result.put("result", false);
                        result.put("msg", object.optString("msg"));
                    }
                    // For 1001 and 1002 the object is returned empty, after the repair call, so
                    // callers must treat a missing "result" as a case of its own.
                    return result;
                }
            } else {
                Log.e(LOG_TAG, "do yp but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return null;
    }
}
