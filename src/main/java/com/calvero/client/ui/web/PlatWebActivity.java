/*
 * Shows a URL from the launching intent in a WebView with a header bar, back and close buttons,
 * file upload and full-screen video. onCreate inflates the layout by resource name and reads the
 * hrefUrl and customParams extras. It then configures the WebView with JavaScript, a custom user
 * agent and the PlatWebPlugin bridge, and picks the orientation from URL parameters. Finally it
 * loads the URL, sending the custom parameters as request headers only for white-listed hosts.
 * PageWebClient toggles the progress bar and header, CustomViewChromeClient swaps the WebView for
 * full-screen content, and onActivityResult delivers chosen files to the pending upload callbacks.
 */
package com.calvero.client.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.ActivityStack;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页页面Activity
 */
public class PlatWebActivity extends Activity {
    /**
     * 日志TAG
     */
    private static final String TAG = "[PlatWebActivity]";

    /**
     * Request codes handed to the chrome client: 1 for the single-file callback and 100 for the
     * multi-file callback; onActivityResult routes on the same values.
     */
    private static int FILE_CHOOSER_RESULT_CODE = 1;
    private static int FILE_CHOOSER_REQUEST_CODE = 100;

    /**
     * Self-reference set first thing in onCreate; the helpers below use it as their context, so
     * they must not run before that.
     */
    private PlatWebActivity activity;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected FrameLayout contentLayout;
    protected ImageButton closeButton;
    private ImageButton backButton;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private String customParamsKey = "customParams";
    private String hrefUrlKey = "hrefUrl";
    private String orientationKey = "orientation";
    private String isPortraitKey = "isPortrait";
    private String portraitValue = "1";
    private int rotationOnValue = 1;
    private String title = "";
    private String url = "";
    private String customParams = "";
    private String jsInterfaceName = "ntAndroidWeb";
    /**
     * Pending file-upload callbacks; onActivityResult delivers one result to the matching callback
     * and then clears it to null.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Full-screen view currently shown in place of the WebView, or null; together with
     * customViewCallback it tracks state between onShowCustomView and onHideCustomView.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 页面加载回调
     */
    class PageWebClient extends AbstractWebClient {

        public PageWebClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            NtsLog.info(TAG + "onPageFinished:open web url:" + url);
            if (progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar shown here is hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            NtsLog.info(TAG + "open web url:" + url);
            // The header is shown only for URLs that WebUtils.isExcludedUrl matches, and hidden
            // for every other page.
            if (WebUtils.isExcludedUrl(url)) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭网页页面
     */
    private void closeActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Reads the system auto-rotate setting; a missing setting counts as 0, which applyOrientation
     * treats as rotation being off.
     */
    private int getAutoRotation() {
        try {
            return Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private View findViewByName(String id) {
        return activity.findViewById(RUtil.getViewId(activity, id));
    }

    /**
     * Needs initViews to have run first, for titleView. parseCustomParams sets the title field as
     * a side effect when the params parse and contain a title.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra(hrefUrlKey);
        customParams = intent.getStringExtra(customParamsKey);
        // The title comes from the custom params.
        parseCustomParams(customParams);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Walks back through WebView history, and closes the activity only when there is nothing left
     * to go back to.
     */
    private void onBackClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    private void onCloseClick(View view) {
        closeActivity();
    }

    /**
     * An isPortrait URL parameter wins, with "1" giving portrait and any other value user
     * landscape. Otherwise orientation=1 gives portrait. Otherwise auto-rotate on gives sensor
     * orientation, and anything else gives user landscape. Example: ?orientation=0 with
     * auto-rotate on ends up as sensor.
     */
    private void applyOrientation() {
        Map<String, String> urlParams = WebUtils.parseUrlParams(url);
        if (urlParams.containsKey(isPortraitKey)) {
            if (portraitValue.equals(urlParams.get(isPortraitKey))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        } else if (urlParams.containsKey(orientationKey) && portraitValue.equals(urlParams.get(orientationKey))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getAutoRotation() == rotationOnValue) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Caching is off, so each load goes to the network; on API 21 and up, mixed content is
        // allowed in compatibility mode.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowFileAccess(true);
        // Keeps the WebView's default user agent and appends the client platform, the SDK version
        // and the current app language as slash-separated segments.
        String defaultUa = webSettings.getUserAgentString() + "/clientPlat=android/sdkVersion=3.37.7/lang="
                + LanguageUtil.getLanguage(activity) + "/";
        webSettings.setUserAgentString(defaultUa);
        // Pages reach PlatWebPlugin's exposed methods through the JavaScript object named by
        // jsInterfaceName.
        webView.addJavascriptInterface(new PlatWebPlugin(activity), jsInterfaceName);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public String getCustomParams() {
        return customParams;
    }

    protected void initViews() {
        setContentView(RUtil.getLayoutId(this, "nt_web"));
        // Installed right after setContentView, because the resizer needs the content frame's
        // first child to exist.
        KeyboardResizer.install(this);
        contentLayout = (FrameLayout) findViewByName("nt_web_fl");
        webView = (WebView) findViewByName("nt_web_webview");
        progressBar = (ProgressBar) findViewByName("nt_web_progress");
        backButton = (ImageButton) findViewByName("nt_web_back_img");
        closeButton = (ImageButton) findViewByName("nt_web_close_img");
        titleView = (TextView) findViewByName("nt_web_title_tv");
        headerLayout = (RelativeLayout) findViewByName("nt_web_header_rl");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 21 nothing is delivered, including to the single-file callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessageArray == null) {
                return;
            }
            // parseResult turns the chooser result into a Uri array, or null when nothing was
            // chosen; the callback is then cleared so a later chooser can register a new one.
            uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessageArray = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (uploadMessage == null) {
                return;
            }
            // A cancelled pick or missing data delivers null, which tells the page no file was
            // chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else {
            // Any other request code is shown to the user as a failed upload.
            ToastUtil.showText(activity, RUtil.getString(activity, "string_file_upload_falie_toast"));
        }
    }

    @Override
    public void onBackPressed() {
        // Same history walk as the back button, but falls back to the default back behaviour
        // instead of closeActivity.
        if (webView.canGoBack()) {
            NtsLog.infoAll(TAG, " onBackPressed goBack");
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before anything else so the helpers have a context. The ActivityStack push also
        // happens before the try, so an activity that fails to start is still pushed.
        activity = this;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // A failure while changing language or building the views finishes the activity at once,
        // before any extras are read.
        try {
            LanguageUtil.changeAppLanguage(this);
            initViews();
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "web view " + url);
            NtsLog.errorAll(TAG, "Exception:", e.toString());
            activity.finish();
            return;
        }
        // Order matters: the views must exist before the extras set the title, the URL must be
        // read before applyOrientation parses it, and the clients are attached before loadUrl.
        readIntentExtras();
        bindClickListeners();
        configureWebView();
        applyOrientation();
        webView.setWebViewClient(new PageWebClient(activity));
        webView.setWebChromeClient(new CustomViewChromeClient(activity, FILE_CHOOSER_RESULT_CODE, FILE_CHOOSER_REQUEST_CODE));
        JSONObject result = parseCustomParams(customParams);
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> header = null;
            // Custom parameters become request headers only when the URL's host is white-listed;
            // otherwise header stays null and the page loads without them.
            if (WebUtils.isWhiteListHost(WebUtils.getHost(url))) {
                NtsLog.info(TAG + "onCreate: url is in the white list.");
                header = JsonUtils.jsonToStringMap(null, result);
            }
            webView.loadUrl(url, header);
        } else {
            NtsLog.error(TAG + "The web url is empty!");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent and emptied before destroy; a failure in
            // destroy is logged only in debug builds.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ViewGroup vp = (ViewGroup) viewParent;
                vp.removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Exception e) {  // SUPPRESS CHECKSTYLE
                if (PlatInfo.isDebug()) {
                    NtsLog.error(TAG + "onDestroy:webview destroy error:" + e.toString());
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            // Turns JavaScript back on, pairing with onStop, which turns it off while the page is
            // hidden.
            webView.getSettings().setJavaScriptEnabled(true);
        }
        DeviceUtils.setImmersiveMode(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    /**
     * Returns the parsed object, or an empty one when the input is empty or not valid JSON. On
     * success it also sets title. onCreate calls it twice: once through readIntentExtras for the
     * title, and once for the headers.
     */
    public JSONObject parseCustomParams(String customParams) {
        if (TextUtils.isEmpty(customParams)) {
            return new JSONObject();
        } else {
            JSONObject object;
            try {
                object = new JSONObject(customParams);
                title = JsonUtils.optString(object, "title");
                return object;
            } catch (JSONException e) {
                object = new JSONObject();
                if (PlatInfo.isDebug()) {
                    NtsLog.error(TAG + "parseCustomParams:parse custom params error:"
                            + customParams + e.getLocalizedMessage());
                }
                return object;
            }
        }
    }

    public void goBack() {
        webView.goBack();
    }

    public void reloadPage() {
        webView.reload();
    }

    /**
     * WebChromeClient
     */
    class CustomViewChromeClient extends BaseWebChromeClient {

        /**
         * 构造方法.
         *
         * @param activity               activity
         * @param fileReturnCode         文件返回码
         * @param selectFileRequestCode  请求码
         */
        public CustomViewChromeClient(Activity activity, int fileReturnCode, int selectFileRequestCode) {
            super(activity, fileReturnCode, selectFileRequestCode);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing if no custom view is showing. Otherwise it puts the WebView back into
            // contentLayout in place of the full-screen view, then notifies the stored callback.
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            contentLayout.removeView(customView);
            customView = null;
            webView.setVisibility(View.VISIBLE);
            contentLayout.addView(webView);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            webView.setVisibility(View.GONE);
            // If a custom view is already shown, the new request is refused at once by reporting
            // it hidden. Otherwise the WebView is swapped out for the new view, and the callback
            // is kept for onHideCustomView.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                contentLayout.removeView(webView);
                contentLayout.addView(view);
                customView = view;
                customViewCallback = callback;
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
