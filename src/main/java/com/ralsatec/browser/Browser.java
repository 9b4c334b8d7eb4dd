/*
 * Shows a web page in a full-screen dialog and reports the outcome to two optional callback
 * interfaces. The public entry points take one of two paths to BrowserActivity: either OpenTask
 * fetches page info by web id, or the caller passes JSON directly. BrowserActivity then calls
 * showDialog, and in onCreate the dialog parses the JSON, builds web clients on a BrowserWebView
 * and loads the URL. Ids starting with "bloc." get role parameters in the URL; other pages get
 * them as a data parameter. The static sInstance and sActivity hold the current dialog and its
 * host activity. dismissAll closes both, and dispatchActivityResult routes file-chooser results
 * back to the pending upload callback. Failures are reported on the main thread after one second
 * and then everything is dismissed.
 */
package com.ralsatec.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.dialog.BaseWindowDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Browser extends BaseWindowDialog implements BrowserActions {
    private static final String TAG = "framelib.Browser";
    /**
     * Bound to the main looper, so the delayed success and failure reports run on the UI thread
     * whichever thread posts them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to startActivityForResult by startFileChooser and checked again when the result comes
     * back, to tell chooser results from other activity results.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10119;

    /**
     * The dialog currently shown. showDialog sets it. dismissAll clears it only when the dialog is
     * showing, and onDetachedFromWindow clears it too.
     */
    private static Browser sInstance;
    /**
     * Host activity of the current dialog. It starts external intents and the file chooser, and
     * dismissAll finishes it.
     */
    private static Activity sActivity;

    /**
     * Raw page-info JSON, parsed in onCreate through loadInfo.
     */
    private final String infoJson;
    private BrowserWebView webLayout;
    private IBrowserCallback callback;
    private IBrowserNewCallback newCallback;
    private Activity activity;
    /**
     * Pending WebView upload callbacks: the single-Uri form comes from the openFileChooser
     * overloads and the array form from onShowFileChooser. handleFileResult delivers a result to
     * them and then clears them.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * URL-encoded role JSON. shouldOverrideUrl appends it as the data query parameter to http(s)
     * links that have no data value of their own.
     */
    private String extraData;
    private final String webId;

    /**
     * The dialog style is looked up by resource name. setupWindow runs here because window
     * features must be requested before onCreate sets the content view.
     */
    public Browser(Activity context, String webId, String infoJson, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
        this.infoJson = infoJson;
        this.activity = context;

        setupWindow();
    }

    /**
     * The static helpers from here on reach private fields and methods through an explicit Browser
     * argument. The setters return the value they store.
     */
    public static String setExtraData(Browser browser, String value) {
        browser.extraData = value;
        return value;
    }

    /**
     * Delegates to failAndDismiss, which reports the failure after one second and then closes the
     * dialog and the host activity.
     */
    public static void notifyFailed(Activity activity, String webId, String message, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        failAndDismiss(activity, webId, message, callback, newCallback);
    }

    public static BrowserWebView getWebLayout(Browser browser) {
        return browser.webLayout;
    }

    public static void loadWithRoleInfo(Browser browser, WebViewHolder holder, BrowserUrlInfo info, boolean needRoleInfo) {
        browser.prepareAndLoad(holder, info, needRoleInfo);
    }

    public static boolean handleUrl(Browser browser, WebView view, String url) {
        return browser.shouldOverrideUrl(view, url);
    }

    public static ValueCallback setUploadMessage(Browser browser, ValueCallback callback) {
        browser.uploadMessage = callback;
        return callback;
    }

    public static void launchFileChooser(Browser browser, String acceptType) {
        browser.startFileChooser(acceptType);
    }

    public static ValueCallback setUploadMessageArray(Browser browser, ValueCallback callback) {
        browser.uploadMessageArray = callback;
        return callback;
    }

    public static IBrowserCallback getCallback(Browser browser) {
        return browser.callback;
    }

    public static IBrowserNewCallback getNewCallback(Browser browser) {
        return browser.newCallback;
    }

    public static WebViewHolder buildWebClients(Browser browser, String type) {
        return browser.createWebClients(type);
    }

    public static void notifySuccess(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        postSuccess(activity, webId, callback, newCallback);
    }

    /**
     * Builds a role query from SdkContext role info, using empty strings when there is none, and
     * adds the channel id and SDK version. UrlBuilder.buildUrl then merges the query into the page
     * URL. If any step throws, baseUrl still holds the raw info URL, because buildUrl is its only
     * reassignment, and the finally block opens it either way.
     */
    private void prepareAndLoad(WebViewHolder holder, BrowserUrlInfo info, boolean needRoleInfo) {
        String baseUrl = info.getUrl();
        try {
            String sdkVersion = UrlBuilder.getSdkVersion();
            // Concatenating with an empty string turns the channel id into text whatever its type.
            String channelId = "" + RalsaTec.getInstance().getChannelId();

            String serverId = "";
            String serverName = "";
            String roleId = "";
            String roleName = "";
            String roleLevel = "";
            String vipLevel = "";
            RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
            if (roleInfo != null) {
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                roleLevel = roleInfo.getRoleLevel();
                vipLevel = roleInfo.getVipLevel();
            }

            String query = UrlBuilder.buildRoleParams(channelId,
                    serverId,
                    serverName,
                    roleId,
                    roleName,
                    roleLevel,
                    vipLevel,
                    "0");

            baseUrl = UrlBuilder.buildUrl(activity, baseUrl, query, sdkVersion, needRoleInfo);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            openUrl(holder, baseUrl);
        }
    }

    /**
     * Closes the dialog only if it is showing, so a dialog that exists but is hidden stays in
     * sInstance. Then it finishes the host activity. Exceptions are printed, not thrown, so the
     * delayed runnables that call this cannot crash.
     */
    public static void dismissAll() {
        try {
            if (sInstance != null && sInstance.isShowing()) {
                sInstance.dismiss();
                sInstance = null;
            }
            if (sActivity != null) {
                sActivity.finish();
                sActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a chrome client that handles file choosing and a view client that handles navigation,
     * and gives both to webLayout.createWebView for the given type. It returns null when webLayout
     * is absent, that is before onCreate or after release, and onInfoReceived treats null as a
     * reason to stop.
     */
    private WebViewHolder createWebClients(String type) {
        final WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                setUploadMessageArray(Browser.this, filePathCallback);
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "*/*";
                if (acceptTypes != null) {
                    acceptType = "";
                    for (int i = 0; i < acceptTypes.length; i++) {
                        acceptType += acceptTypes[i];
                        if (i < acceptTypes.length - 1) {
                            acceptType += ";";
                        }
                    }
                }
                launchFileChooser(Browser.this, acceptType);
                return true;
            }

            // These openFileChooser overloads carry no @Override. Each stores the single-Uri
            // callback and launches the chooser; the capture argument is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                setUploadMessage(Browser.this, uploadMsg);
                launchFileChooser(Browser.this, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                setUploadMessage(Browser.this, uploadMsg);
                launchFileChooser(Browser.this, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                setUploadMessage(Browser.this, uploadMsg);
                launchFileChooser(Browser.this, acceptType);
            }
        };

        final WebViewClient webClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getWebLayout(Browser.this) != null) {
                    getWebLayout(Browser.this).onPageStart();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("typeHero=secondPage")) {
                    WebViewHolder clients = getWebLayout(Browser.this).createWebView(this, chromeClient, type);
                    clients.loadUrl(url);
                    return true;
                }
                return handleUrl(Browser.this, view, url);
            }
        };

        if (webLayout != null) {
            return webLayout.createWebView(webClient, chromeClient, type);
        }
        return null;
    }

    private boolean shouldOverrideUrl(WebView view, String url) {
        boolean handled = false;
        if (view == null) {
            return handled;
        }
        try {
            String scheme = Uri.parse(url).getScheme();

            if ("http".equals(scheme) || "https".equals(scheme)) {
                // TextUtils.isEmpty covers both a missing data parameter and an empty one.
                String data = Uri.parse(url).getQueryParameter("data");
                if (extraData != null && TextUtils.isEmpty(data)) {
                    if (url.contains("?")) {
                        url = url + "&data=" + extraData;
                    } else {
                        url = url + "?&data=" + extraData;
                    }
                }
                view.loadUrl(url);
                handled = true;
            } else {
                if (scheme.equals("usdkultra")) {
                    SchemeLauncher.launch(sActivity, Uri.parse(url));
                    handled = true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sActivity.startActivity(intent);
                    handled = true;
                }
            }
        } catch (Throwable e) {
            // ignore exception
        }
        return handled;
    }

    /**
     * Routes a URL the way shouldOverrideUrl does, but without appending data, without the
     * browsable category and without a result. The constants are compared first, so a URL with no
     * scheme falls through to the intent branch instead of throwing.
     */
    private void openUrl(WebView view, String url) {
        if (view == null) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();

        if ("http".equals(scheme) || "https".equals(scheme)) {
            view.loadUrl(url);
        } else {
            if ("usdkultra".equals(scheme)) {
                SchemeLauncher.launch(sActivity, Uri.parse(url));

            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null before any showDialog call and after dismissAll.
     */
    public static Activity getCurrentActivity() {
        return sActivity;
    }

    /**
     * After 1000 ms on the main thread it records a "0" web result with the message, notifies each
     * non-null callback, and then calls dismissAll.
     */
    private static void failAndDismiss(Activity activity,
                                       String webId,
                                       String message,
                                       IBrowserCallback callback,
                                       IBrowserNewCallback newCallback) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.trackWebResult(activity, webId, "0", message);
                if (callback != null) {
                    callback.onFailed(webId, message);
                }
                if (newCallback != null) {
                    newCallback.onFailed(webId, message);
                }
                dismissAll();
            }
        }, 1000);
    }

    /**
     * After 1000 ms it notifies each non-null callback of success. Unlike the failure path, it
     * records no analytics and dismisses nothing, so the browser stays open.
     */
    private static void postSuccess(Activity activity,
                                    String webId,
                                    IBrowserCallback callback,
                                    IBrowserNewCallback newCallback) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(webId);
                }
                if (newCallback != null) {
                    newCallback.onSuccess(webId);
                }
            }
        }, 1000);
    }

    /**
     * Hides the title and the soft keyboard, makes the window full screen with a transparent
     * background, and keeps outside touches from cancelling the dialog.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //获取window的属性
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            //两个常量
            /**
             * LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT 默认模式，
             *                   在竖屏时正常显示，
             *                   横屏时内容避开刘海
             * LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES  模式总是允许内容进入刘海区域；
             */
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            //布局延伸到状态栏区域，全屏显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            //设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The layout is created after the window is set up. loadInfo and every later web-client
        // step depend on it being non-null.
        webLayout = new BrowserWebView(getContext(), this, webId);
        setContentView(webLayout);
        loadInfo(webId, infoJson);
    }

    /**
     * Releasing the web view and clearing sInstance stops dispatchActivityResult from reaching
     * this detached dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webLayout != null) {
            webLayout.release();
            webLayout = null;
        }
        sInstance = null;
    }

    /**
     * Back navigation is left to the layout while it exists; only when it is gone does back close
     * the dialog and the host activity.
     */
    @Override
    public void onBackPressed() {
        if (webLayout != null) {
            webLayout.goBack();
        } else {
            dismissAll();
        }
    }

    /**
     * Without a network it shows the network error and reports a NET_ERROR message. With a network
     * it shows the loading view, parses the JSON and hands the result to onInfoReceived. A parse
     * failure reports the exception message instead. Both failure paths end in reportFailure,
     * which closes everything after one second.
     */
    private void loadInfo(String webId, String json) {
        String errorMsg;
        if (isNetworkEnable(getContext())) {
            webLayout.showLoading();
            try {
                BrowserUrlInfo info = BrowserUrlInfo.parse(new JSONObject(json));
                onInfoReceived(info, webId);
                return;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                errorMsg = e.getMessage();
            }
        } else {
            webLayout.showNetworkError();
            errorMsg = ErrorCode.NET_ERROR.getCodeAndMessage(getContext());
        }
        reportFailure(webId, errorMsg);
    }

    /**
     * Same steps as failAndDismiss, but the callbacks are read from this instance and the dialog's
     * context is used for analytics.
     */
    private void reportFailure(final String webId, final String message) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Analytics.trackWebResult(Browser.this.getContext(), webId, "0", message);
                if (getCallback(Browser.this) != null) {
                    getCallback(Browser.this).onFailed(webId, message);
                }
                if (getNewCallback(Browser.this) != null) {
                    getNewCallback(Browser.this).onFailed(webId, message);
                }
                dismissAll();
            }
        }, 1000);
    }

    /**
     * Records a "1" success result as soon as the info parses, then works on the UI thread. A
     * webId starting with "bloc." selects the "bloc" type: "bloc.shop" is bloc, while "shop" or an
     * empty id is normal. Bloc pages load through prepareAndLoad with role parameters in the URL.
     * Normal pages go through shouldOverrideUrl, where extraData is appended as the data
     * parameter.
     */
    private void onInfoReceived(final BrowserUrlInfo info, final String webId) {
        Analytics.trackWebResult(getContext(), webId, "1", "success");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Role info is used only when loadRoleInfo is exactly 1.
                boolean needRoleInfo = info.getLoadRoleInfo() == 1;
                boolean isBloc = !TextUtils.isEmpty(webId) && webId.startsWith("bloc.");
                WebViewHolder clients = buildWebClients(Browser.this, isBloc ? "bloc" : "normal");
                if (clients == null) {
                    return;
                }
                if (needRoleInfo && !isBloc && getCurrentActivity() != null) {
                    String roleInfoJson = ActivityUtils.getDataParam(getCurrentActivity());
                    // The role JSON is URL-encoded so it can be appended as a query value as is.
                    setExtraData(Browser.this, URLEncoder.encode(roleInfoJson));
                }
                BrowserUrlInfo urlInfo = info;
                if (getWebLayout(Browser.this) != null) {
                    // Menu items are added to the layout before the URL starts loading.
                    for (BrowserUrlInfo.WebInfoItem item : urlInfo.getItems()) {
                        getWebLayout(Browser.this).addItem(item);
                    }
                }
                Log.d(TAG, "url:" + urlInfo.getUrl());
                if (isBloc) {
                    loadWithRoleInfo(Browser.this, clients, urlInfo, needRoleInfo);
                } else {
                    // The holder serves as the WebView here, and the boolean result is not needed.
                    handleUrl(Browser.this, clients, urlInfo.getUrl());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The window is sized to fill its parent once the dialog is shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClose() {
        dismissAll();
    }

    @Override
    public void share() {
        try {
            BrowserWebView layout = webLayout;
            String url = "";
            if (layout != null) {
                url = layout.getOriginalUrl();
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            url += url.contains("?") ? "&" : "?";
            url += "share=1";
            shareIntent.putExtra(Intent.EXTRA_TEXT, ThreadUtils.getShareTitle(getContext()) + "\n\n" + url);
            shareIntent.setType("text/plain");

            getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Called from BrowserActivity.onActivityResult. The activity argument is not used, and nothing
     * happens when no dialog is current.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sInstance != null) {
            sInstance.handleFileResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageArray == null) {
            return;
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    /**
     * Fetches the page info by webId through OpenTask and reports to the older callback interface
     * only.
     */
    public static void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Log.d(TAG, "openBrowser...webId: " + webId);
        openWithCallbacks(activity, webId, callback, null);
    }

    public static void openBrowserNew(Activity activity, String webId, IBrowserNewCallback callback) {
        Log.d(TAG, "openBrowser..new...webId: " + webId);
        openWithCallbacks(activity, webId, null, callback);
    }

    public static void startBrowserActivity(Activity activity, String webId, String jsonStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserActivity.start(activity, webId, jsonStr);
            }
        });
    }

    /**
     * Dismisses any dialog still showing, records the host activity and shows a new dialog.
     * Exceptions are printed, not thrown.
     */
    public static void showDialog(Activity activity, String webId, String infoJson, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        try {
            if (sInstance != null && sInstance.isShowing()) {
                sInstance.dismiss();
            }
            sActivity = activity;
            sInstance = new Browser(activity, webId, infoJson, callback, newCallback);
            sInstance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBrowserByJson(Activity activity, String jsonStr, IBrowserCallback callback) {
        Log.d(TAG, "openBrowserByJson...json: " + jsonStr);
        openJsonOnUiThread(activity, jsonStr, callback, null);
    }

    public static void openBrowserByJsonNew(Activity activity, String jsonStr, IBrowserNewCallback callback) {
        Log.d(TAG, "openBrowserByJson...json: " + jsonStr);
        openJsonOnUiThread(activity, jsonStr, null, callback);
    }

    /**
     * Records the open with an empty id and stores both callbacks in SdkContext, where
     * BrowserActivity reads them. It then starts BrowserActivity with an empty webId, so no web id
     * extra is sent and the page is treated as normal, not bloc.
     */
    private static void openJsonOnUiThread(Activity activity, String jsonStr, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.trackWebOpen(activity, "");
                SdkContext.getInstance().setBrowserCallback(callback);
                SdkContext.getInstance().setBrowserNewCallback(newCallback);
                startBrowserActivity(activity, "", jsonStr);
            }
        });
    }

    private static void openWithCallbacks(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new OpenTask(activity, webId, callback, newCallback));
    }

    /**
     * For other request codes, null is delivered to the single-Uri callback if one is pending, or
     * otherwise to the array callback. For chooser results, a pending array callback takes
     * precedence and goes to handleFileChooserResult. If not, the single-Uri callback receives
     * data.getData() on RESULT_OK and null otherwise. The single-Uri callback is cleared on every
     * path that reaches the last line.
     */
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessage == null) {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                return;
            }
            uploadMessage.onReceiveValue(null);
        } else {
            if (uploadMessage == null && uploadMessageArray == null) {
                return;
            }
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
                return;
            }
            if (uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(result);
        }
        uploadMessage = null;
    }

    private void startFileChooser(String acceptType) {
        if (getCurrentActivity() == null) {
            return;
        }

        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (acceptType.contains(";")) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptType.split(";"));
        } else {
            intent.setType(acceptType);
        }
        getCurrentActivity().startActivityForResult(Intent.createChooser(intent, ""), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * True only when there is an active network and it reports itself available; no active network
     * gives false.
     */
    private boolean isNetworkEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }
}
