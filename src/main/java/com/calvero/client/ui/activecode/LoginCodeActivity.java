/*
 * Displays a six-character login code received through the "loginCode" intent extra, one character
 * per TextView, and lets the user copy the whole code to the clipboard. onCreate applies the
 * current language, installs the inflater factory, styles the views from named resources, fills
 * the six boxes and then binds the close and copy buttons. LoginCodeManager.requestLoginCode
 * starts this screen only with a non-empty code.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.ResUtil;
import com.calvero.common.reshotfix.RepairLayoutInflater;
import com.calvero.common.reshotfix.TextRepairManager;
import com.calvero.common.ui.DebouncedClickListener;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;

// 弹出六位登录码页面
public class LoginCodeActivity extends Activity {

    private ImageButton closeButton;
    private Button copyButton;
    private TextView titleView;
    private TextView descView;
    private LinearLayout rootLayout;

    /**
     * Set once in onCreate from the intent. Both showCodeDigit and the copy button read it.
     */
    private String loginCode;
    private Activity activity;

    // intent中携带的额外登录码的key
    public static String LOGIN_CODE_EXTRA = "loginCode";
    private static final String LOG_TAG = "[LoginCodeActivity]";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        return TextRepairManager.getInstance().wrapResources(super.getResources());
    }

    /**
     * 监听系统语言切换，动态更新当前Activity的语言。
     * @param newConfig 系统最新的配置
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        //更新当前Activity的语言
        LanguageUtil.changeAppLanguage(LoginCodeActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory must be set before setContentView inflates the layout, and an inflater
        // accepts only one factory.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new RepairLayoutInflater());
        super.onCreate(savedInstanceState);
        //确保打开的每个Activity的语言都是最新的语言
        LanguageUtil.changeAppLanguage(LoginCodeActivity.this);

        // init
        this.activity = this;
        // The layout and view ids are looked up by name at runtime, so these strings must match
        // the resource files exactly.
        setContentView(RUtil.getLayoutId(this, "activity_login_code"));

        rootLayout = findViewById(RUtil.getViewId(this, "login_code_ll"));

        titleView = findViewById(RUtil.getViewId(this,"login_code_title"));
        titleView.setTextColor(ResUtil.getColor(this,"nt_color_login_code_title"));

        descView =  findViewById(RUtil.getViewId(this,"login_code_desc_tv"));
        descView.setTextColor(ResUtil.getColor(this,"nt_color_login_code_desc"));

        copyButton = findViewById(RUtil.getViewId(this, "login_code_copy_btn"));
        closeButton = findViewById(RUtil.getViewId(this, "login_code_close_iv"));

        final Drawable bgDrawable = ResUtil.getDrawable(this, "nt_login_code_bg");
        rootLayout.setBackground(bgDrawable);
        closeButton.setBackground(ResUtil.getDrawable(this, "nt_login_code_close"));
        copyButton.setBackground(ResUtil.getDrawable(this,"nt_login_code_copy"));
        copyButton.setTextColor(ResUtil.getColor(this, "nt_color_login_code_copy_text"));

        Intent intent = getIntent();
        // The code must have at least six characters, because showCodeDigit reads indices 0 to 5
        // with charAt.
        loginCode = intent.getStringExtra(LOGIN_CODE_EXTRA);
        TextView textView1 = findViewById(RUtil.getViewId(this, "login_code_tv1"));
        TextView textView2 = findViewById(RUtil.getViewId(this, "login_code_tv2"));
        TextView textView3 = findViewById(RUtil.getViewId(this, "login_code_tv3"));
        TextView textView4 = findViewById(RUtil.getViewId(this, "login_code_tv4"));
        TextView textView5 = findViewById(RUtil.getViewId(this, "login_code_tv5"));
        TextView textView6 = findViewById(RUtil.getViewId(this, "login_code_tv6"));

        // Box n shows character n-1: for "A1B2C3", the first box shows "A" and the sixth shows
        // "3". Characters past the sixth are not displayed, but the copy button still copies them.
        showCodeDigit(textView1, 0);
        showCodeDigit(textView2, 1);
        showCodeDigit(textView3, 2);
        showCodeDigit(textView4, 3);
        showCodeDigit(textView5, 4);
        showCodeDigit(textView6, 5);

        bindListeners();
    }

    // 绑定点击事件监听
    private void bindListeners() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(View v) {
                activity.finish();
            }
        });

        copyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    // Any exception from the clipboard service or setPrimaryClip is caught and
                    // logged; in that case the success toast is not shown.
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The clip label reuses the extra key, and the clip text is the full code
                    // rather than the six displayed characters.
                    ClipData mClipData = ClipData.newPlainText(LOGIN_CODE_EXTRA, loginCode);
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showSystemText(activity, RUtil.getString(activity,"string_ucenter_tocope_success_toast"));
                } catch (Exception e) {
                    NtsLog.errorAll(LOG_TAG, "login code e:", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取登录码中`索引index`位置的字符
    // 并将其赋值给textView
    private void showCodeDigit(TextView textView, int index) {
        // A missing view is skipped so that the remaining boxes are still filled.
        if (textView == null) {
            return;
        }
        // This reads the activity field, which onCreate sets before it calls this method.
        textView.setTextColor(ResUtil.getColor(activity, "nt_color_login_code_text"));
        Drawable alertDrawable = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "login_code_textview_bg"));
        if (alertDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size,
            // so the bounds are set here: a 35x10 px strip drawn below the text.
            alertDrawable.setBounds(0, 0, 35, 10);
            textView.setCompoundDrawables(null, null, null, alertDrawable);
        }
        textView.setText(String.valueOf(loginCode.charAt(index)));
    }
}
