/*
 * Stores one deep link and runs it later. putDeepLinkData accepts a cnmall or openInnerWebImm host
 * and Base64-decodes the baseUrl parameter into functionUrl. An openInnerWebImm link is consumed
 * through isOpenInnerWebIntent and openInnerWeb, which open the in-app browser. Links of other
 * accepted hosts are consumed by startSchemeFunction, which adds the current role's ids to the
 * URL, or by startCacheSchemeFunction, which shows a login tip when no roles are cached and
 * otherwise a role picker whose choice opens the URL. Work is posted to the main looper, then run
 * on the executor, then returned to the UI thread, and each consumer clears schemeReady so a link
 * runs once.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.LoginTipDialog;
import com.ralsatec.dialog.RoleSelectDialog;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.utils.ExecutorManager;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.UrlJumpUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class BSchemeHelper {
    private final static String logTag = "framelib.BSchemeHelper";

    /**
     * Set only after putDeepLinkData accepts a supported host, and cleared by whichever consumer
     * handles the link.
     */
    private boolean schemeReady = false;

    //模板函数id
    private String functionName;

    /**
     * Holds the decoded baseUrl, or "" when decoding fails; every consumer treats "" as nothing to
     * run.
     */
    private String functionUrl;


    private static final String openInnerWebImmName = "openInnerWebImm";


    private static volatile BSchemeHelper instance;

    /**
     * Double-checked locking on the volatile instance field, so only one instance is ever created.
     */
    public static BSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (BSchemeHelper.class) {
                if (instance == null) {
                    instance = new BSchemeHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Posts to the main looper first; startCacheScheme then moves the role-cache work onto the
     * executor.
     */
    public void startCacheSchemeFunction(final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                startCacheScheme(activity);
            }
        });

    }

    public void startSchemeFunction(final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                doStartScheme(activity);
            }
        });
    }

    private void startCacheScheme(final Activity activity) {

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(logTag, "startCacheScheme: bScheme = " + schemeReady + ", functionUrl = " + functionUrl + ", mFunction = " + functionName);
                    // openInnerWebImm links are skipped here because openInnerWeb handles them.
                    if (!schemeReady || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(functionName) || openInnerWebImmName.equals(functionName)) {
                        Log.d(logTag, "startCacheScheme: return");
                        return;
                    }

                    List<RoleInfo> cacheList = RoleCache.getInstance().getRoleList();
                    // With no cached roles, the flag is cleared and the login tip is shown, so the
                    // link is dropped.
                    if (cacheList == null || cacheList.isEmpty()) {
                        Log.d(logTag, "showAuthTipDialog: showAuthTip");
                        schemeReady = false;
                        showAuthTipDialog(activity);
                    } else {
                        // The flag stays set until the UI task in showChooseDialog clears it.
                        showChooseDialog(activity, cacheList);
                    }
                } catch (Throwable ignore) {
                }

            }
        });

    }


    private void doStartScheme(final Activity activity) {

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(logTag, "startScheme: bScheme = " + schemeReady + ", functionUrl = " + functionUrl + ", mFunction = " + functionName);
                    // Without a current role, this returns and leaves schemeReady set, so the link
                    // can still be handled by another call.
                    if (!schemeReady || TextUtils.isEmpty(functionUrl) || TextUtils.isEmpty(functionName) || SdkContext.getInstance().getCurrentRole() == null) {
                        Log.d(logTag, "startSchemeFunction: return");
                        return;
                    }

                    String bindRoleId = SdkContext.getInstance().getCurrentRole().getRoleId();
                    String bindServerId = SdkContext.getInstance().getCurrentRole().getServerId();
                    if (TextUtils.isEmpty(bindRoleId) || TextUtils.isEmpty(bindServerId)) {
                        Log.d(logTag, "startSchemeFunction0: roleId or serverId is empty, roleId = " + bindRoleId + ", serverId = " + bindServerId);
                        return;
                    }

                    // Cleared before opening so that the link runs only once.
                    schemeReady = false;
                    callFunction(activity, bindRoleId, bindServerId);
                } catch (Throwable ignore) {
                }

            }
        });
    }


    private void callFunction(final Activity activity, final String roleId, final String serverId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are read again on the UI thread, when this task actually runs.
                if (!TextUtils.isEmpty(functionName) && !TextUtils.isEmpty(functionUrl)) {
                    String unionUrl = functionUrl;
                    if (unionUrl.contains("?")) {
                        unionUrl += "&roleId=" + roleId + "&serverId=" + serverId;
                    } else {
                        unionUrl += "?roleId=" + roleId + "&serverId=" + serverId;
                    }

                    Log.d(logTag, "callFunction: " + unionUrl);
                    UrlJumpUtils.openUrl(activity, unionUrl);
                }
            }
        });
    }


    private void showAuthTipDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogStackManager.showDialog(activity, LoginTipDialog.class, DialogStackManager.<String, Object>newParams().with("key_show_back", false).with("key_show_close", false));
            }
        });
    }

    private void showChooseDialog(final Activity activity, final List<RoleInfo> list) {
        Log.d(logTag, "showChooseDialog: cacheList = " + list);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the UI thread as the picker is shown, so a second
                // startCacheSchemeFunction call finds nothing to run.
                schemeReady = false;
                try {
                    // Reverses the given list in place, so the picker lists roles in reverse of
                    // the cache order.
                    Collections.reverse(list);
                    DialogStackManager.showDialog(activity, RoleSelectDialog.class,
                            DialogStackManager.<String, Object>newParams().with("key_show_back", false)
                                    .with("key_show_close", false)
                                    .with("cacheList", list)
                                    .with("key_type", "auth")
                                    .with("listener", new IAuthConfirmListener() {
                                        @Override
                                        public void confirm(RoleInfo roleInfo) {
                                            // A null choice opens nothing; schemeReady is already
                                            // cleared, so the link is lost.
                                            if (roleInfo != null) {
                                                String roleId = roleInfo.getRoleId();
                                                String serverId = roleInfo.getServerId();
                                                callFunction(activity, roleId, serverId);
                                            }
                                        }
                                    }));
                } catch (Throwable ignore) {
                }

            }
        });
    }


    /**
     * 是否需要跳转内部WebView并打开网页
     */
    public boolean isOpenInnerWebIntent() {
        // True only for an openInnerWebImm link that is still pending and has a non-empty decoded
        // URL.
        if (schemeReady && TextUtils.equals(functionName, openInnerWebImmName) && !TextUtils.isEmpty(functionUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 内部打开Web
     */
    public void openInnerWeb(Activity activity, IBrowserCallback webCallback) {
        if (!isOpenInnerWebIntent()) {
            return;
        }
        // Cleared before opening; the browser receives the URL wrapped in JSON, as {"url":
        // functionUrl}.
        schemeReady = false;
        Browser.openBrowserByJson(activity, new JSONObject(Collections.singletonMap("url", functionUrl)).toString(), webCallback);
        // Page data needs no fetch, so the opened page is told at once (the web-id form tells it after its fetch).
        webCallback.onSuccess(functionUrl);
    }


    /**
     * 外链跳转入口
     */
    public void putDeepLinkData(Uri uri) {
        try {
            Log.d(logTag, "putDeepLinkData: " + uri);
            if (uri == null) {
                return;
            }
            // For an unsupported host, the flag keeps its earlier value, but functionName has
            // already been overwritten by parseSchemeUri.
            uri = parseSchemeUri(uri) ? uri : null;
            if (uri != null) {
                this.schemeReady = true;
            }
        } catch (Throwable ignore) {
        }

    }

    private boolean parseSchemeUri(Uri schemaUri) {
        try {
            Log.d(logTag, "uri = " + schemaUri.toString());
            functionName = schemaUri.getHost();
            // "cnmall" runs after login (startCacheSchemeFunction); "openInnerWebImm" opens the
            // inner browser at once (isOpenInnerWebIntent).
            if ("cnmall".equals(functionName) || openInnerWebImmName.equals(functionName)) {
                functionUrl = getBaseUrl(schemaUri);
                Log.d(logTag, "functionUrl = " + functionUrl);
                return true;
            } else {
                Log.w(logTag, "not pup scheme link");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    private String getBaseUrl(Uri uri) {
        try {
            // Any failure, such as a missing parameter or bad Base64, ends in the catch and gives
            // "", which the consumers treat as nothing to run.
            String paramsStr = uri.getQueryParameter("baseUrl");
            Log.d(logTag, "getBaseUrl before base: " + paramsStr);
            String url = new String(Base64.decode(paramsStr, Base64.NO_WRAP), StandardCharsets.UTF_8);
            Log.d(logTag, "getBaseUrl after base: " + url);
            return url;
        } catch (Throwable ignore) {
        }
        return "";
    }


}
