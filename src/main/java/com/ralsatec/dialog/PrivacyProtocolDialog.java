/*
 * Shows a modal privacy-agreement dialog whose statement text links to up to four agreement pages
 * taken from a privacy config JSON. The base dialog must call initParams before initContent,
 * because initContent and setupButtons read the activity, flags, listener and config that
 * initParams stores. buildLinkedText replaces each parsed HTML link with a ProtocolLinkSpan, which
 * opens a ProtocolWebDialog through DialogStackManager. Agreeing saves the config version and then
 * either opens PermissionDialog or reports the agreement and stops the splash. Refusing asks
 * whether to exit the process. Dialog size is computed once and cached in static fields.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.ThreadUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyProtocolDialog extends BaseDialog {
    /**
     * Static, so once a positive size is computed it is reused by every instance of this class for
     * the rest of the process, even if display metrics later change.
     */
    private static int cachedLayoutWidth;
    private static int cachedLayoutHeight;
    /**
     * These stay empty until initContent copies them from agreementInfo; ProtocolLinkSpan matches
     * a tapped URL against the four URL fields.
     */
    public String userAgreementUrl = "";
    public String privacyAgreementUrl = "";
    public String childAgreementUrl = "";
    public String sdkAgreementUrl = "";
    public String userAgreementName = "";
    public String privacyAgreementName = "";
    public String childAgreementName = "";
    public String sdkAgreementName = "";
    /**
     * 参考值，与屏幕 densityDpi 相比得出缩放比例.
     */
    private static final float referenceScreenDp = 720f;

    /**
     * Upper bounds in dp, converted with dp2px before clamping the computed width and height.
     */
    private static final float maxWidthDp = 360f;
    private static final float maxHeightDp = 280f;
    private static final String logTag = "frameLib.Protocol";
    private Activity activity;
    /**
     * 用户协议
     */
    private TextView statementView;
    private JSONObject agreementInfo;
    /**
     * A configured URL exactly equal to this string is treated as having no page, so no link is
     * built for it.
     */
    private String queryParams;
    /**
     * 权限是否开启
     */
    private boolean permSwitchOn;
    /**
     * 是否仅展示
     */
    private boolean onlyShow;
    private ISplashStopListener splashStopListener;

    /**
     * Instantiates a new Privacy protocol dialog.
     *
     * @param activity the activity
     */
    public PrivacyProtocolDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    /**
     * Instantiates a new Privacy protocol dialog.
     *
     * @param activity the activity
     * @param themeId  the theme id
     */
    public PrivacyProtocolDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(ownerActivity, "hu_dialog_privacy");
    }

    @Override
    public void initParams(Map<String, Object> params) {
        super.initParams(params);

        // The perm_switch parameter must be supplied, because casting to a primitive boolean
        // throws if getParam returns null.
        this.activity = (Activity) getParam("pdg_activity");
        permSwitchOn = (boolean) getParam("perm_switch");

        // 是否仅展示
        onlyShow = getParamOrDefault("only_show", false);
        splashStopListener = (ISplashStopListener) getParam("spls_listener");

        agreementInfo = ThreadUtils.getPrivacyConfig(ownerActivity);
        // A non-zero custom channel id takes precedence over the channel id. For example, product
        // 100, custom channel 0 and channel 5 give "?productId=100&cid=5".
        queryParams = "?productId=" + SdkConfig.getInstance().getProductId() + "&cid=" + (SdkConfig.getInstance().getCustomChannelId() != 0 ? SdkConfig.getInstance().getCustomChannelId() : SdkConfig.getInstance().getChannelId());
    }

    @Override
    public void initContent() {
        setTitle(ResourceUtils.getString(ownerActivity, "hu_text_user_privacy"));

        // With back and close hidden and onBackPressed empty, the dialog can only be left through
        // its buttons.
        setBackVisible(false);
        setCloseVisible(false);

        // Must run before the statement is built, because it assigns statementView, which is used
        // below.
        setupButtons();

        // If the config is null, all names and URLs stay empty, no link is appended and the
        // statement is only head plus tail.
        if (agreementInfo != null) {
            privacyAgreementName = agreementInfo.optString("priAgrName");
            privacyAgreementUrl = agreementInfo.optString("priAgrUrl");
            userAgreementName = agreementInfo.optString("userAgrName");
            userAgreementUrl = agreementInfo.optString("userAgrUrl");
            childAgreementName = agreementInfo.optString("childAgrName");
            childAgreementUrl = agreementInfo.optString("childAgrUrl");
            sdkAgreementName = agreementInfo.optString("sdkAgrName");
            sdkAgreementUrl = agreementInfo.optString("sdkAgrUrl");
        }

        // 拼接
        StringBuilder builder = new StringBuilder();
        builder.append(ResourceUtils.getString(ownerActivity, "hu_text_protocol_head"));
        // Marks where the links begin, so "、" is added only when a link already follows the head.
        // For example, with only the user and SDK agreements present, the result is
        // head《user》、《sdk》tail.
        int headLength = builder.length();
        // A link is added only when both its name and URL are non-empty and the URL is not just
        // queryParams; the name is wrapped in 《》.
        if (!TextUtils.isEmpty(userAgreementName) && !TextUtils.isEmpty(userAgreementUrl) && !userAgreementUrl.equals(queryParams)) {
            builder.append("<font><a href=" + userAgreementUrl + ">《" + userAgreementName + "》</a></font>");
        }
        if (!TextUtils.isEmpty(privacyAgreementName) && !TextUtils.isEmpty(privacyAgreementUrl) && !privacyAgreementUrl.equals(queryParams)) {
            builder.append((builder.length() > headLength ? "、" : "") + "<font><a href=" + privacyAgreementUrl + ">《" + privacyAgreementName + "》</a></font>");
        }
        if (!TextUtils.isEmpty(childAgreementName) && !TextUtils.isEmpty(childAgreementUrl) && !childAgreementUrl.equals(queryParams)) {
            builder.append((builder.length() > headLength ? "、" : "") + "<font><a href=" + childAgreementUrl + ">《" + childAgreementName + "》</a></font>");
        }
        if (!TextUtils.isEmpty(sdkAgreementName) && !TextUtils.isEmpty(sdkAgreementUrl) && !sdkAgreementUrl.equals(queryParams)) {
            builder.append((builder.length() > headLength ? "、" : "") + "<font><a href=" + sdkAgreementUrl + ">《" + sdkAgreementName + "》</a></font>");
        }
        builder.append(ResourceUtils.getString(ownerActivity, "hu_text_protocol_tail"));

        String htmlStr = builder.toString();
        statementView.setText(buildLinkedText(htmlStr));

        // 设置点击，不然没效果
        statementView.setAutoLinkMask(Linkify.WEB_URLS);
        // LinkMovementMethod is what passes taps on the text to the ProtocolLinkSpan objects.
        statementView.setMovementMethod(LinkMovementMethod.getInstance());
        statementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Parses the HTML, colours the whole text, then swaps every URLSpan for a ProtocolLinkSpan
     * plus a LocaleSpan over the same range and flags, so taps go to this dialog instead of
     * URLSpan's default handling.
     */
    private CharSequence buildLinkedText(String htmlSource) {
        Spanned text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(htmlSource, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(htmlSource);
        }
        SpannableStringBuilder sp = new SpannableStringBuilder(text);

        //设置整段文字颜色
        int color = ResourceUtils.getColorValue(ownerActivity, "hu_protocol_sub_txt_color");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        sp.setSpan(colorSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //为每个超链接加上自定义的点击处理
        URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urls) {
            //这里需要自己实现一个继承自ClickableSpan的对象
            ProtocolLinkSpan subSpan = new ProtocolLinkSpan(span.getURL());
            sp.setSpan(subSpan, sp.getSpanStart(span), sp.getSpanEnd(span), sp.getSpanFlags(span));
            // 设置语言
            sp.setSpan(new LocaleSpan(Locale.getDefault()), sp.getSpanStart(span), sp.getSpanEnd(span), sp.getSpanFlags(span));
            sp.removeSpan(span);
        }

        return sp;
    }

    /**
     * Finds the statement view and both buttons, and wires the refuse and agree flows; it relies
     * on onlyShow already being set by initParams.
     */
    private void setupButtons() {
        statementView = findViewById(ResourceUtils.getIdRes(ownerActivity, "hu_agreement_statement"));
        FancyButton btnRefuse = findViewById(ResourceUtils.getIdRes(ownerActivity, "hu_btn_refuse"));
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计点击不同意按钮
                Analytics.trackPrivacyChoice(ownerActivity, "0");

                ThreadUtils.setPrivacyAgreed(ownerActivity, false);

                // 主动退出
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity(PrivacyProtocolDialog.this));
                builder.setTitle(ResourceUtils.getString(ownerActivity, "hu_text_tips"))
                        .setMessage(ResourceUtils.getString(ownerActivity, "hu_text_refuse_exit_game"))
                        .setCancelable(true)
                        .setPositiveButton(ResourceUtils.getString(ownerActivity, "hu_text_continue_read"), null)
                        .setNeutralButton(ResourceUtils.getString(ownerActivity, "hu_text_exit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getHostActivity(PrivacyProtocolDialog.this).finish();
                                System.exit(0);
                            }
                        }).show();
            }
        });
        // In show-only mode there is no refusal: the agree button is relabelled and its click
        // closes the dialog without tracking or saving anything.
        if (onlyShow) {
            btnRefuse.setVisibility(View.GONE);
        }
        FancyButton btnAgree = findViewById(ResourceUtils.getIdRes(ownerActivity, "hu_btn_agree"));
        btnAgree.setText(ResourceUtils.getString(ownerActivity, onlyShow ? "hu_text_sure" : "hu_text_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnlyShow(PrivacyProtocolDialog.this)) {
                    // 已确认
                    DialogStackManager.closeTop(ownerActivity);
                    return;
                }

                // 统计点击同意按钮
                Analytics.trackPrivacyChoice(ownerActivity, "1");

                // 记录用户同意的隐私政策版本
                JSONObject response = ThreadUtils.getPrivacyConfig(getHostActivity(PrivacyProtocolDialog.this));
                if (response != null) {
                    ThreadUtils.saveAgreedPrivacyVersion(getHostActivity(PrivacyProtocolDialog.this), response.optString("version", ""));
                }

                // The privacy dialog is closed before the next step runs, whichever branch
                // follows.
                DialogStackManager.closeTop(ownerActivity);

                // The splash listener is passed to PermissionDialog here instead of being called,
                // so onSplashStop runs directly only in the else branch.
                if (isPermSwitchOn(PrivacyProtocolDialog.this)) {
                    // 开启了权限设置，弹第二个对话框
                    DialogStackManager.showDialog(getHostActivity(PrivacyProtocolDialog.this),
                        PermissionDialog.class,
                        DialogStackManager.newParams().with("key_show_back", false)
                            .with("key_show_close", false)
                            .with("pdg_activity", getHostActivity(PrivacyProtocolDialog.this))
                            .with("spls_listener", getSplashListener(PrivacyProtocolDialog.this)));
                } else {
                    // 回调接口
                    RalsaTec.getInstance().callExtendApi(ownerActivity, 16);
                    // Reports the agreement to the SDK context, then stops the splash only when a
                    // listener was supplied.
                    SdkContext.getInstance().onPrivacyAgreed(ownerActivity);

                    if (getSplashListener(PrivacyProtocolDialog.this) != null) {
                        getSplashListener(PrivacyProtocolDialog.this).onSplashStop();
                    }
                }
            }
        });
    }

    /**
     * Static helpers that take the dialog and read its private state or open pages; the anonymous
     * listeners and ProtocolLinkSpan call them with PrivacyProtocolDialog.this.
     */
    public static void openProtocolPage(PrivacyProtocolDialog dialog, String title, String url) {
        dialog.openProtocolWeb(title, url);
    }

    public static Activity getHostActivity(PrivacyProtocolDialog dialog) {
        return dialog.activity;
    }

    public static boolean isOnlyShow(PrivacyProtocolDialog dialog) {
        return dialog.onlyShow;
    }

    public static boolean isPermSwitchOn(PrivacyProtocolDialog dialog) {
        return dialog.permSwitchOn;
    }

    public static ISplashStopListener getSplashListener(PrivacyProtocolDialog dialog) {
        return dialog.splashStopListener;
    }

    private void openProtocolWeb(String title, String url) {
        // Stacks the web dialog on the host activity with back shown and close hidden, passing the
        // agreement name as its title.
        DialogStackManager.showDialog(activity,
                ProtocolWebDialog.class,
                DialogStackManager.newParams().with("key_show_back", true)
                        .with("key_show_close", false)
                        .with("protocol_title", title)
                        .with("protocol_url", url));
    }

    /**
     * 获取对话框高度，单位：px
     */
    @Override
    public int getLayoutHeight() {
        // Computes the height only on the first call, while the cache is still zero.
        if (cachedLayoutHeight > 0) {
            return cachedLayoutHeight;
        }
        // The scale is clamped to 1, so it only shrinks the dialog on screens above 720 dpi. For
        // example, at 960 dpi the rate is 0.75, and a 1080 px short side gives 1080 × 0.75 × 0.8 =
        // 648 before the caps.
        float uiRate = referenceScreenDp / displayMetrics.densityDpi;
        if (uiRate > 1.0f) {
            uiRate = 1.0f;
        }
        int minVal = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int height = (int) (minVal * uiRate * 0.8);
        // 限制最大值
        cachedLayoutHeight = Math.min(height, dp2px(maxHeightDp));
        // Also caps the height at the screen's shorter side.
        if (cachedLayoutHeight > minVal) {
            cachedLayoutHeight = minVal;
        }

        return cachedLayoutHeight;
    }

    /**
     * 获取对话框宽度，单位：px
     */
    @Override
    public int getLayoutWidth() {
        if (cachedLayoutWidth > 0) {
            return cachedLayoutWidth;
        }
        // Same scheme as the height but with a factor of 0.9. For example, at 320 dpi the rate
        // clamps to 1, and a 1080 px short side gives 972 before the dp and short-side caps.
        float uiRate = referenceScreenDp / displayMetrics.densityDpi;
        if (uiRate > 1.0f) {
            uiRate = 1.0f;
        }
        int minVal = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int width = (int) (minVal * uiRate * 0.9);
        // 限制最大值
        cachedLayoutWidth = Math.min(width, dp2px(maxWidthDp));
        if (cachedLayoutWidth > minVal) {
            cachedLayoutWidth = minVal;
        }

        return cachedLayoutWidth;
    }

    @Override
    public void onClosed() {
        // Tracks the end event that pairs with u_deal_start sent in show.
        super.onClosed();

        // 统计，结束隐私政策显示
        Analytics.trackEvent(ownerActivity, "u_deal_end");
    }

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void show() {
        super.show();

        // 统计，开始显示隐私政策
        Analytics.trackEvent(ownerActivity, "u_deal_start");

        // The window is sized only after super.show(). Landscape widens the cached width by 1.4,
        // and portrait uses 0.95 of the width and 1.15 of the height. Any other orientation keeps
        // the base layout.
        int orientation = ownerActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            getWindow().setLayout((int) (getLayoutWidth() * 1.4), (int) (getLayoutHeight() * 1.0));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.15));
        }

        // Colours the owner activity's window background, which shows behind the dialog.
        ownerActivity.getWindow().setBackgroundDrawable(new ColorDrawable(ownerActivity.getColor(ResourceUtils.getColorId(ownerActivity, "hu_protocol_full_bg_color"))));
    }

    @Override
    public void onStartup() {
        super.onStartup();
    }

    /**
     * 点击连接的通知
     */
    public class ProtocolLinkSpan extends ClickableSpan {
        /**
         * The raw href taken from the parsed HTML.
         */
        private final String url;

        public ProtocolLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Log.d(logTag, "click..url." + url);
            // The URL is compared against the four agreement URLs in fixed order and the first
            // match wins. So if two agreements share a URL, the earlier name is used, and a URL
            // matching none does nothing.
            if (url.equals(userAgreementUrl)) {
                // 跳转到用户协议
                openProtocolPage(PrivacyProtocolDialog.this, userAgreementName, userAgreementUrl);
            } else if (url.equals(privacyAgreementUrl)) {
                // 跳转到隐私政策
                openProtocolPage(PrivacyProtocolDialog.this, privacyAgreementName, privacyAgreementUrl);
            } else if (url.equals(childAgreementUrl)) {
                // 跳转到儿童政策
                openProtocolPage(PrivacyProtocolDialog.this, childAgreementName, childAgreementUrl);
            } else if (url.equals(sdkAgreementUrl)) {
                // 跳转到第三方sdk信息
                openProtocolPage(PrivacyProtocolDialog.this, sdkAgreementName, sdkAgreementUrl);
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Gives link ranges their own colour resource and removes the underline.
            ds.setColor(ResourceUtils.getColorValue(ownerActivity, "hu_protocol_super_text_color"));
            ds.setUnderlineText(false); //去除超链接的下划线
        }
    }
}
