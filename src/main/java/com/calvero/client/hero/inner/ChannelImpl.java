/*
 * Adapts the RalsaTec channel SDK to the SdkChannel interface. Activity lifecycle calls are
 * forwarded to the SDK, and the SDK's init, login, kick and exit events are turned into calls on
 * the inherited mUserCallBack, mKickCallback and mExitCallback. onCreate(Activity, Bundle) has to
 * run first, since it stores mActivity and registers every listener. SDK init then starts on
 * protocol agreement, except for channel ids 1 and 2, which init at login. A successful login
 * stores cpUid, uid and the platform user JSON, which pay requires and which each logout, cancel
 * or failed login clears. The public methods that do not override SdkChannel are exactly the names
 * listed in isMethodSupported, and several of them cast an Object or Object[] argument to an
 * Activity or Context.
 */
package com.calvero.client.hero.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IShareListener;
import com.calvero.client.account.AccountCallback;
import com.calvero.client.account.AccountManager;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.service.AuthService;
import com.calvero.client.core.service.CommonService;
import com.calvero.client.iap.ChannelProductInfo;
import com.calvero.client.iap.GoodsQueryCallback;
import com.calvero.client.iap.IapManager;
import com.calvero.client.inner.ITPNS;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.ui.activecode.LoginCodeManager;
import com.calvero.client.ui.share.ShareProviderManager;
import com.calvero.client.ui.uploadlog.UploadLogManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.NtsLog;
import app.platform.AppConstants;
import monitor.SdkLoader;
import storage.ShareCacheUtils;
import share.ShareProvider;

import java.util.List;

import org.json.JSONObject;

import model.AuthUser;

public class ChannelImpl extends SdkChannel {
    private static final String TAG = "[ChannelImpl][hero]";
    /**
     * Key read through getHeroCustomConfigParams in initChannel to get the product id for
     * RalsaTec.init; HERO_PRODUCT_KEY below does the same for the product key.
     */
    private static String HERO_PRODUCT_ID = "_hu_pid_";
    private static String HERO_PRODUCT_KEY = "_hu_pk_";

    private AccountManager mAccountManager = new AccountManager();
    private String mPlatUserInfoJson = "";
    private Activity mActivity;
    /**
     * cpUid and uid come from the AuthUser on login success; 0 in either one means no logged-in
     * user, and pay refuses to start in that case.
     */
    private long cpUid = 0;
    private long uid = 0;
    /**
     * Set by initChannel just before RalsaTec.init is called, so it stays true even if the SDK
     * later reports init failure; login reads it to decide whether to init again.
     */
    private boolean isInit = false;
    /**
     * Compared against getHeroChannelId in isOppoViVo; these two channel ids move SDK init from
     * protocol agreement to login.
     */
    private static final int OPPO_CHANNEL_ID = 1;
    private static final int VIVO_CHANNEL_ID = 2;

    @Override
    public String getChannelName() {
        return "hero";
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationCreate(Context context) {
        //注册分享Provider
        ShareProvider shareProvider = new ShareProvider();
        // shareToApps later goes through this same ShareProviderManager singleton when it shares
        // to apps.
        ShareProviderManager.getInstance().registerProvider(shareProvider);
    }

    /**
     * Left empty; the setup runs in the onCreate overload that also takes a Bundle.
     */
    @Override
    public void onCreate(final Activity activity) {
    }

    /**
     * Reads the product id and key from the channel's custom params and starts the SDK; the result
     * arrives through the IInitListener set in initListener. When the activity is null or
     * finishing, it returns before isInit is set, so a later login tries again.
     */
    private void initChannel(Activity activity) {
        NtsLog.infoAll(TAG, "initChannel...");
        if (activity == null || activity.isFinishing()) {
            NtsLog.errorAll(TAG, "initChannel,activity is null.");
            return;
        }

        String productId = getHeroCustomConfigParams(HERO_PRODUCT_ID);
        String productKey = getHeroCustomConfigParams(HERO_PRODUCT_KEY);
        // The product key is never logged: it shows as *** when set and as an empty string when
        // not.
        NtsLog.debugAll(TAG, "product id = ", productId, "product key = ", TextUtils.isEmpty(productKey) ? "" : "***");
        isInit = true;
        RalsaTec.getInstance().init(activity, productId, productKey);
    }

    /**
     * Wires the SDK's init, login, kick and exit events to the callbacks inherited from
     * SdkChannel; it is called from onCreate before RalsaTec.onCreate.
     */
    private void initListener(Activity activity) {
        if (activity != null) {
            NtsLog.infoAll(TAG, "initListener,activity = ", activity.toString());
        }
        //接入初始化回调
        RalsaTec.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                mUserCallBack.onInitSuccess(ErrorCode.SUCCESS, "Success." , getChannelName());
            }

            @Override
            public void onFailed(String msg) {
                // The SDK's msg is not forwarded; the game always gets INIT_FAILED with a fixed
                // message and no channel name.
                mUserCallBack.onInitFail(ErrorCode.INIT_FAILED, "Init failed",null);
            }
        });

        //登录监听
        mAccountManager.initAccount(activity, new AccountCallback() {
            @Override
            public void onCancel() {
                userInfo2Null();
                mUserCallBack.onLoginCancel(ErrorCode.LOGIN_CANCELED, "Success.");
            }

            @Override
            public void onLoginSuccess(AuthUser user, UserInfo userInfo) {
                // With a null AuthUser only an error is logged: no callback fires and the previous
                // user fields stay as they were.
                if (user != null) {
                    cpUid = user.getCpUid();
                    uid = user.getUid();
                    // The JSON is kept raw for getPlatUserInfo, while the game's login callback
                    // gets it encoded by AuthService.base64Encode.
                    mPlatUserInfoJson = mAccountManager.buildPlatUserInfoJson(user, userInfo);
                    mUserCallBack.onLoginSuccess(ErrorCode.SUCCESS, AuthService.base64Encode(mPlatUserInfoJson));
                } else {
                    NtsLog.errorAll(TAG, "onLoginSuccess : TransformResponse is null!");
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                userInfo2Null();
                mUserCallBack.onLoginFail(code, msg, getChannelName());
            }

            @Override
            public void onLogout(int code, String msg) {
                userInfo2Null();
                mUserCallBack.onLogoutFinish(code, msg);
            }
        });

        //踢人监听
        RalsaTec.getInstance().setKickListener((code, msg) -> {
            // Only code 0 counts as success and is reported as ErrorCode.SUCCESS; any other code
            // goes to onFailed as it came, so 5 stays 5.
            if (code == 0) {
                mKickCallback.onSuccess(ErrorCode.SUCCESS, msg);
            } else {
                mKickCallback.onFailed(code, msg);
            }
        });

        //退出监听
        RalsaTec.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                if (mExitCallback != null) {
                    mExitCallback.doExit();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (mExitCallback != null) {
                    mExitCallback.onExitFailed();
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        RalsaTec.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Activity activity, Bundle bundle) {
        // super gets the one-argument onCreate. mActivity is then kept for the methods that are
        // not handed an activity: the role reports, real-name info, message count and share to
        // apps.
        super.onCreate(activity);
        mActivity = activity;
        // Listeners are set before RalsaTec.onCreate at the end of this method, so any callback
        // the SDK raises from its onCreate onward finds them in place.
        initListener(activity);

        // Runs when the SDK reports protocol agreement. Push starts if a TPNS service is loaded.
        // SDK init then runs at once, except for channel ids 1 and 2, which only get onAgree here
        // and init at login.
        RalsaTec.getInstance().setProtocolListener(() -> {
            NtsLog.infoAll(TAG, "Had agree protocol.");
            ITPNS tpnsService = SdkLoader.getTpnsService();
            if (tpnsService != null) {
                tpnsService.initPush(activity);
            }

            if (!isOppoViVo()){
                initChannel(activity);
            } else {
                NtsLog.infoAll(TAG, "is ov onAgree.");
                mUserCallBack.onAgree();
            }

            // The agreement flag is cached under HeroUtil.KEY_PROTOCOL_AGREE in the
            // SDK_CONFIG_PARAMS_KEY store.
            ShareCacheUtils.putBoolean(activity, HeroUtil.KEY_PROTOCOL_AGREE, true, AppConstants.SDK_CONFIG_PARAMS_KEY);

            //获取游戏开关信息
            HeroUtil.getSwitchInfo(activity);

            UploadLogManager.uploadNotifiedEvent(activity, DeviceUtils.getDeviceId(activity));
        });
        RalsaTec.getInstance().onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        RalsaTec.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        RalsaTec.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        RalsaTec.getInstance().onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        RalsaTec.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        RalsaTec.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onStart(final Activity activity) {
        RalsaTec.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(final Activity activity) {
        RalsaTec.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        RalsaTec.getInstance().onDestroy(activity);
    }

    /**
     * True only for channel ids 1 and 2; for example, getChannelId 2 gives true and 3 gives false.
     */
    private boolean isOppoViVo(){
        int channelId = getHeroChannelId();
        return channelId == OPPO_CHANNEL_ID || channelId == VIVO_CHANNEL_ID;
    }

    /**
     * Resets login state to the not-logged-in values; after this, pay fails its cpUid/uid check
     * and getPlatUserInfo returns an empty string.
     */
    private void userInfo2Null(){
        mPlatUserInfoJson = "";
        cpUid = 0;
        uid = 0;
    }

    @Override
    public void login(Activity activity, String customConfig) {
        // Channel ids 1 and 2 run initChannel on every login because protocol agreement did not
        // init them. Trace for channel 1 on a first login: initChannel sets isInit to true, so the
        // !isInit branch is skipped. If the activity is finishing, initChannel returns early,
        // isInit stays false, the second call also returns early, and mAccountManager.login still
        // runs.
        if (isOppoViVo()){
            initChannel(activity);
        }
        // Covers any channel not yet initialised, for example when login comes before protocol
        // agreement.
        if (!isInit) {
            NtsLog.errorAll(TAG, "login init again.");
            initChannel(activity);
        }
        NtsLog.debugAll(TAG, "login again is init.." + isInit);
        mAccountManager.login(activity);
    }

    @Override
    public void logout(final Activity activity, String customConfig) {
        // State is cleared at once rather than waiting for the account callback's onLogout, which
        // clears it again.
        userInfo2Null();
        mAccountManager.logout(activity);
    }

    @Override
    public void switchAccount(Activity activity, String customConfig) {
        // Account switching goes through the account manager's extend API; no login state is
        // cleared here.
        mAccountManager.invokeExtendApi(activity);
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, final PayCallBack payCallBack) {
        // A null PayInfo returns without calling payCallBack, so the caller gets no answer.
        if (payInfo == null) {
            NtsLog.errorAll(TAG, "PayInfo is NULL!");
            return;
        }
        // Both ids must be non-zero, which means a login success since the last clear; otherwise
        // the payment fails at once with code 2110 and the game's trade number.
        if (cpUid == 0 || uid == 0) {
            NtsLog.errorAll(TAG, "Not login yet!");
            if (payCallBack != null) {
                payCallBack.onPayFail(payInfo, new PayResult(2110, "Pay failed",payInfo.getGameTradeNo()));
            }
            return;
        }

        // A new IapManager is made for each payment, and the query callback captures it, so
        // registerPayListener and createPlatOrder use the same instance.
        IapManager iapManager = new IapManager();
        //1.查询商品信息
        iapManager.queryGoodsInfo(activity, payInfo, new GoodsQueryCallback() {
            @Override
            public void onSuccess(int code, ChannelProductInfo channelProductInfo) {
                if (channelProductInfo != null) {
                    // The channel product id is copied into payInfo first so that both later steps
                    // see it, and the pay listener is registered before the platform order is
                    // created.
                    payInfo.setChannelProductId(channelProductInfo.getChannelProductId());
                    //2.订单支付
                    iapManager.registerPayListener(payInfo, channelProductInfo, payCallBack);
                    //3.创建平台订单
                    iapManager.createPlatOrder(activity, String.valueOf(AppConstants.VERSION_V2_CODE), cpUid, uid, payInfo);
                } else {
                    // A successful query with no product info is handled like a query error: the
                    // same 2110 failure is reported.
                    NtsLog.errorAll(TAG, "onGetChannelProductInfo: channel product is null!");
                    if (payCallBack != null) {
                        payCallBack.onPayFail(payInfo,
                                new PayResult(2110, "Pay failed",payInfo.getGameTradeNo()));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                NtsLog.errorAll(TAG, "onGetChannelProductFailed:" + code, msg);
                if (payCallBack != null) {
                    payCallBack.onPayFail(payInfo,
                            new PayResult(2110, "Pay failed",payInfo.getGameTradeNo()));
                }
            }
        });
    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String customConfig) {
        super.onRoleLevelUp(roleInfo, customConfig);
        // mActivity stays null until onCreate(Activity, Bundle) has run; HeroUtil converts the
        // role info together with customConfig into the SDK's form.
        RalsaTec.getInstance().roleLevelUp(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, customConfig));
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo, String customConfig) {
        RalsaTec.getInstance().createNewRole(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, customConfig));
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String customConfig) {
        RalsaTec.getInstance().enterGame(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, customConfig));
    }

    @Override
    public void exit(Activity activity, String customConfig) {
        // With a channel exit dialog, the result returns through the IExitListener set in
        // initListener; otherwise the exit callback is told at once that the channel has no
        // exiter.
        if (RalsaTec.getInstance().isChannelHasExitDialog()){
            RalsaTec.getInstance().exit(activity);
        } else {
            if (mExitCallback != null) {
                mExitCallback.onNoChannelExiter();
            }
        }
    }

    @Override
    public boolean isMethodSupported(String methodName) {
        // Exact, case-sensitive name match. Every listed name is a public method declared in this
        // class, and any other name, null included, gives false.
        return "getHeroChannelName".equals(methodName) || "getHeroChannelId".equals(methodName)
                || "getChannelSdkVersionName".equals(methodName) || "getHeroProjectId".equals(methodName)
                || "getHeroCustomConfigParams".equals(methodName) || "notifyHeroKickResult".equals(methodName)
                || "getProtocolResult".equals(methodName) || "getChannelUserInfo".equals(methodName)
                || "getPlatUserInfo".equals(methodName) || "hideFloat".equals(methodName)
                || "showFloat".equals(methodName) || "openFAQWeb".equals(methodName)
                || "queryAddiction".equals(methodName) || "openBBS".equals(methodName)
                || "notifyChannelExit".equals(methodName) || "getHeroChannelMsg".equals(methodName)
                || "launchBarcodeScanner".equals(methodName) || "getOAID".equals(methodName)
                || "openBrowser".equals(methodName) || "uploadIssues".equals(methodName)
                || "isHeroChannelExit".equals(methodName) || "getCii".equals(methodName)
                || "getNewMessageNum".equals(methodName) || "getCbtActivityInfo".equals(methodName)
                || "attentionFbFanPage".equals(methodName) || "shareLinkToApps".equals(methodName)
                || "shareImageToApps".equals(methodName);
    }

    public String getChannelUserInfo() {
        JSONObject channelUserInfo = mAccountManager.buildChannelUserInfoJson();
        // Returns an empty string, not null, when the account manager builds no channel user JSON.
        if (channelUserInfo == null) {
            return "";
        }
        return channelUserInfo.toString();
    }

    public JSONObject getProtocolResult(Object params) {
        // params must be an Activity; null gives null plus a logged error.
        if (params == null) {
            NtsLog.errorAll(TAG, "The context can't be null!");
            return null;
        }
        return RalsaTec.getInstance().getProtocolResult((Activity) params);
    }

    public String getPlatUserInfo() {
        // The raw JSON stored at login success; it is empty before login and after any logout,
        // cancel or failed login.
        return mPlatUserInfoJson;
    }

    public int getCii() {
        return RalsaTec.getInstance().getCii();
    }

    //显示悬浮球
    public void showFloat(Object params) {
        if (params == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        // params must be the Activity itself; the fixed number is the SDK's extend function code,
        // passed as given, as in the similar methods below.
        RalsaTec.getInstance().callExtendApi((Activity) params, 1);
    }

    //隐藏悬浮球
    public void hideFloat(Object params) {
        if (params == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        RalsaTec.getInstance().callExtendApi((Activity) params, 2);
    }

    //FAQ界面
    public void openFAQWeb(Object[] objs, GenericCallBack genericCallBack, String callbackId) {
        if (objs == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        // objs[0] must be an Activity, and an empty array fails on the index.
        RalsaTec.getInstance().callExtendApi((Activity) objs[0], 15);
    }

    //查询防沉迷
    public void queryAddiction(Object params) {
        if (params == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        RalsaTec.getInstance().callExtendApi((Activity) params, 4);
    }

    //论坛社区
    public void openBBS(Object params) {
        if (params == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        RalsaTec.getInstance().callExtendApi((Activity) params, 7);
    }

    public void notifyChannelExit(Object activity) {
        // The outcome of RalsaTec.exit comes back through the IExitListener set in initListener.
        RalsaTec.getInstance().exit((Activity) activity);
    }

    public void notifyHeroKickResult(int result) {
        // Only ErrorCode.SUCCESS is sent as "1"; every other result is sent as "0".
        if (result == ErrorCode.SUCCESS) {
            RalsaTec.getInstance().notifyKickResult("1");
        } else {
            RalsaTec.getInstance().notifyKickResult("0");
        }
    }

    public String getHeroProjectId(Object params) {
        // Returns an empty string when params is null; otherwise params must be an Activity.
        if (params == null) {
            NtsLog.errorAll(TAG, "The context can't be null!");
            return "";
        }
        return RalsaTec.getInstance().getProjectId((Activity) params);
    }

    @Override
    public void bindAccount(Activity activity, String customConfig) {
        // bindAccount and openUserCenter pass their activity straight to callExtendApi, each with
        // its own fixed code.
        RalsaTec.getInstance().callExtendApi(activity, 21);
    }

    @Override
    public void openUserCenter(Activity activity, String customConfig) {
        NtsLog.infoAll(TAG, "openUserCenter...");
        RalsaTec.getInstance().callExtendApi(activity, 6);
    }

    //删除账号
    @Override
    public void deleteAccount(Activity activity, String customConfig, GenericCallBack genericCallBack) {
        NtsLog.infoAll(TAG, "deleteAccount..");
        if (activity == null) {
            NtsLog.errorAll(TAG, "deleteAccount activity is null!");
            return;
        }
        // The extension call is posted to the UI thread, so it may run after this method returns.
        // The game hears what the channel answers: 200 when it took the request.
        activity.runOnUiThread(() -> {
            boolean done = RalsaTec.getInstance().callExtendApi(activity, 18);
            if (genericCallBack != null) {
                // customConfig is used as the callback id, and the boolean from callExtendApi is
                // also passed as the data.
                genericCallBack.onGenericCallBack(done ? ErrorCode.SUCCESS : ErrorCode.FAILED, customConfig, done);
            }
        });
    }

    @Override
    public void deleteAccount(Activity activity, String customConfig) {
        // Delegates with a null callback, so the outcome is not reported.
        deleteAccount(activity, customConfig, null);
    }

    //上报问题
    public void uploadIssues(Object params) {
        if (params == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        RalsaTec.getInstance().callExtendApi((Activity) params, 20);
    }

    //OAID
    public void getOAID(Object obj, GenericCallBack genericCallBack, String callbackId) {
        if (obj == null) {
            NtsLog.errorAll(TAG, "getOAID The context can't be null!");
        }
        // The OAID arrives asynchronously through the lambda and is always reported with
        // ErrorCode.SUCCESS, whatever its value.
        RalsaTec.getInstance().getOAID((Context) obj, oaid -> {
            NtsLog.infoAll(TAG, "bdcsdk====need====oaid====\uff1a" + oaid);
            if (genericCallBack != null) {
                genericCallBack.onGenericCallBack(ErrorCode.SUCCESS, callbackId, oaid);
            }
        });
    }

    //二维码扫描器
    public void launchBarcodeScanner(Object[] objs, GenericCallBack genericCallBack, String callbackId) {
        if (objs == null) {
            NtsLog.errorAll(TAG, "The context can not be null!");
            return;
        }
        // objs[0] must be an Activity; the decoded text (null when none) comes back with callbackId.
        Activity activity = (Activity) objs[0];
        RalsaTec.getInstance().launchBarcodeScanner(activity, callbackId, text -> {
            if (genericCallBack != null) {
                // Any non-null text counts as success, an empty one included.
                genericCallBack.onGenericCallBack(text != null ? ErrorCode.SUCCESS : ErrorCode.FAILED, callbackId, text);
            }
        });
    }

    //调用浏览器
    public void openBrowser(Object[] objs, GenericCallBack genericCallBack, String callbackId) {
        if (objs == null) {
            NtsLog.error("The context can't be null");
            return;
        }
        // objs[0] is the Activity and objs[1] is the web id; an array shorter than two is rejected
        // before either is read.
        if (objs.length < 2) {
            NtsLog.error("The params is illegal");
            return;
        }
        // String.valueOf takes any object type as the web id; for example, the number 12 becomes
        // "12".
        String webId = String.valueOf(objs[1]);
        if (TextUtils.isEmpty(webId)) {
            NtsLog.error("The webId is null");
            return;
        }
        Activity activity = (Activity) objs[0];
        RalsaTec.getInstance().openBrowser(activity, webId, new IBrowserCallback() {
            @Override
            public void onSuccess(String resultWebId) {
                if (genericCallBack != null) {
                    genericCallBack.onGenericCallBack(ErrorCode.SUCCESS, callbackId, resultWebId);
                }
            }

            @Override
            public void onFailed(String resultWebId, String errMsg) {
                // On failure the error message, not the web id, is sent as the data.
                if (genericCallBack != null) {
                    genericCallBack.onGenericCallBack(ErrorCode.FAILED, callbackId, errMsg);
                }
            }
        });
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> skuIdList, String productType, String countryCode, SkuDetailCallback skuDetailCallback) {
        NtsLog.infoAll(TAG, "querySkuDetails...");
        // The channel has no product details to give.
        if (skuDetailCallback != null) {
            skuDetailCallback.onFailed(-1, "The channel has no product details.");
        }
    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback screenShotCallback) {
        // Each screenshot value from the SDK is passed on unchanged; with a null
        // screenShotCallback the events do nothing.
        RalsaTec.getInstance().setScreenShotListener(s -> {
            if (screenShotCallback != null) {
                screenShotCallback.onScreenShot(s);
            }
        });
    }

    //分享
    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, final ShareCallBack shareCallBack) {
        // Returns false only for null shareInfo; otherwise it returns true once doShare is called,
        // and the outcome arrives later through shareCallBack.
        if (shareInfo == null) {
            NtsLog.errorAll(TAG, "share info is null.");
            return false;
        }

        // HeroUtil maps the game's share channel to the SDK's platform number and converts the
        // share info into the SDK's own ShareInfo type.
        int sharePlat = HeroUtil.getSharePlatform(shareInfo.getShareChannel());
        com.ralsatec.bean.ShareInfo shareInfoValue = HeroUtil.getHeroShareInfo(activity, shareInfo);
        RalsaTec.getInstance().doShare(activity, sharePlat, shareInfoValue, new IShareListener() {
            @Override
            public void onShareSucceed(int channelPlatform) {
                if (shareCallBack != null) {
                    shareCallBack.onShareSuccess(channelPlatform);
                }
            }

            @Override
            public void onShareFailed(int channelPlatform, String msg) {
                if (shareCallBack != null) {
                    shareCallBack.onShareFail(channelPlatform, msg);
                }
            }

            @Override
            public void onShareCancel(int channelPlatform) {
                if (shareCallBack != null) {
                    shareCallBack.onShareCancel(channelPlatform);
                }
            }
        });
        return true;
    }

    @Override
    public void openChannelWebActivity(Activity activity, String url, String urlParam) {
        super.openChannelWebActivity(activity, url, urlParam);
        RalsaTec.getInstance().openUrl(activity, url);
    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback realNameCallback) {
        // mActivity is the activity last passed to onCreate. The channel gives no real-name data
        // back, so the callback gets the default answer.
        RalsaTec.getInstance().callExtendApi(mActivity, 5);
        super.getChannelRealNameInfo(realNameCallback);
    }

    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack genericCallBack) {
        LoginCodeManager loginCodeManager = new LoginCodeManager();
        loginCodeManager.queryLoginCodeSwitch(context, genericCallBack);
    }

    @Override
    public void isCanShowLoginCode(Context context, String areaId, GenericCallBack genericCallBack) {
        // areaId is not passed on, so every area gets the same answer as the two-argument form.
        isCanShowLoginCode(context, genericCallBack);
    }

    @Override
    public void openLoginCode(final Activity activity, final GenericCallBack genericCallBack, final String callbackId) {
        LoginCodeManager loginCodeManager = new LoginCodeManager();
        // The lambda given to requestLoginCode logs the user out, which clears login state, and
        // then reports code 2110 with empty data under callbackId.
        loginCodeManager.requestLoginCode(activity, genericCallBack, callbackId, (dialog, which) -> {
            //登出账号
            logout(activity, "");

            if (genericCallBack != null) {
                genericCallBack.onGenericCallBack(2110, callbackId, "");
            }
        });
    }

    //客服未读消息数：Unity's callback reads only the code, so the count is the code (failures keep theirs)
    public void getNewMessageNum(Object params, GenericCallBack genericCallBack, String callbackId) {
        new CommonService().fetchFaqUnreadCount(new BaseCallback(mActivity, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                if (genericCallBack != null) {
                    // optInt yields 0 when "number" is absent or not numeric; for example,
                    // {"number":3} reports code 3 and data 3.
                    genericCallBack.onGenericCallBack(response.optInt("number"), callbackId, response.optInt("number"));
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // super.onFailure runs first, then the failure code is passed on with a count of
                // 0.
                super.onFailure(code, error);
                if (genericCallBack != null) {
                    genericCallBack.onGenericCallBack(code, callbackId, 0);
                }
            }
        });
    }

    //CBT活动用户码
    public void getCbtActivityInfo(Object params, GenericCallBack genericCallBack, String callbackId) {
        // params must be a Context; CommonService receives both callbackId and genericCallBack.
        new CommonService().getCbtUserCode((Context) params, callbackId, genericCallBack);
    }

    //Facebook粉丝页
    public void attentionFbFanPage(Object[] objs, GenericCallBack genericCallBack, String callbackId) {
        String url = PlatInfo.getValue(ParamKey.CONFIG_KEY_FB_FAN_PAGE_URL);
        // The page is opened even when the url is empty. The callback code reflects only whether
        // the url was set, so an empty value gives ErrorCode.FAILED with that empty url as data.
        ApkUtils.openFacebookPage((Activity) objs[0], url);
        if (genericCallBack != null) {
            genericCallBack.onGenericCallBack(TextUtils.isEmpty(url) ? ErrorCode.FAILED : ErrorCode.SUCCESS, callbackId, url);
        }
    }

    //分享链接、图片到应用: the share providers; Unity hears "200" or "code|message"
    public void shareLinkToApps(Object params, GenericCallBack genericCallBack, String callbackId) {
        // params must be a ShareInfo; link and image sharing take the same path, and the share
        // channel inside the ShareInfo picks the target.
        shareToApps((ShareInfo) params, genericCallBack, callbackId);
    }

    public void shareImageToApps(Object params, GenericCallBack genericCallBack, String callbackId) {
        shareToApps((ShareInfo) params, genericCallBack, callbackId);
    }

    private void shareToApps(ShareInfo shareInfo, GenericCallBack genericCallBack, String callbackId) {
        // Uses mActivity rather than a passed activity, through the same ShareProviderManager
        // singleton that onApplicationCreate registered a provider with.
        ShareProviderManager.getInstance().shareToChannel(mActivity, shareInfo.getShareChannel(), shareInfo, new ShareCallBack() {
            @Override
            public void onShareSuccess(Object o) {
                if (genericCallBack != null) {
                    genericCallBack.onGenericCallBack(ErrorCode.SUCCESS, callbackId, "200");
                }
            }

            @Override
            public void onShareFail(int code, String msg) {
                if (genericCallBack != null) {
                    // For example, code -1 with msg "cancel" gives the data "-1|cancel".
                    genericCallBack.onGenericCallBack(code, callbackId, code + "|" + msg);
                }
            }
        });
    }

    public int getHeroChannelId() {
        // Read from the SDK on each call; isOppoViVo, and through it login and the protocol
        // listener, rely on it to pick the init path.
        return RalsaTec.getInstance().getChannelId();
    }

    public String getHeroChannelName() {
        return RalsaTec.getInstance().getChannelName();
    }

    public String getHeroChannelMsg() {
        return RalsaTec.getInstance().getChannelMsg();
    }

    public String getChannelSdkVersionName() {
        return RalsaTec.getInstance().getChannelSdkVersionName();
    }

    public String getHeroCustomConfigParams(String key){
        // Returns whatever the SDK holds for the key; initChannel uses it for the product id and
        // key.
        return RalsaTec.getInstance().getCustomParams(key);
    }

    public boolean isHeroChannelExit(){
        // This is the same SDK check that exit uses to choose between RalsaTec.exit and
        // onNoChannelExiter.
        return RalsaTec.getInstance().isChannelHasExitDialog();
    }

}
