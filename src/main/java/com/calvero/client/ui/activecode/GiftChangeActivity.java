/*
 * Shows a gift-code redemption screen. It reads role-info JSON from the intent, forces typed input
 * to upper case, and validates the code on submit. A valid code is merged with the role info, uid,
 * access token, device params and channel params, signed with RSA, and posted to
 * ExchangeCodes.exchangePath. The server result appears as a localized toast and is passed to
 * ExchangeCodes.resultCallback; -4 is reported as 2110, and success also closes the screen.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.ProgressDialog;
import com.calvero.client.ui.utils.ResUtil;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.reshotfix.RepairLayoutInflater;
import com.calvero.common.reshotfix.TextRepairManager;
import com.calvero.common.ui.DebouncedClickListener;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.RsaSignUtils;
import com.calvero.common.utils.UrlUtils;

import app.common.ParamBuilder;
import app.platform.AuthTokenStore;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼品兑换界面
 */
public class GiftChangeActivity extends Activity {

    private ImageButton closeButton;
    private EditText codeInput;
    private Button submitButton;
    private TextView titleView;
    private TextView descView;
    private LinearLayout rootLayout;

    private String roleInfo;
    /**
     * This is the intent extra key that carries the role-info JSON, so whoever starts this
     * activity must put the extra under this exact string.
     */
    private String CUSTOM_PARAMS_KEY = "customParams";
    private Activity activity;
    private static final String LOG_TAG = "[GiftChangeActivity]";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        // Resource lookups made through this activity return whatever TextRepairManager's wrapper
        // produces, not the plain Resources.
        return TextRepairManager.getInstance().wrapResources(super.getResources());
    }

    /**
     * 监听系统语言切换，动态更新当前Activity的语言。
     * @param newConfig 系统最新的配置
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        //更新当前Activity的语言
        LanguageUtil.changeAppLanguage(GiftChangeActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory is installed before setContentView so the layout inflated there passes
        // through RepairLayoutInflater. A LayoutInflater accepts only one factory, and setting a
        // second one throws.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new RepairLayoutInflater());
        super.onCreate(savedInstanceState);
        //确保打开的每个Activity的语言都是最新的语言
        LanguageUtil.changeAppLanguage(GiftChangeActivity.this);
        // The anonymous listeners and network callbacks below reach the activity through this
        // field, so it must be set before bindListeners runs.
        activity = this;

        // Layout and view ids are resolved by name at runtime through RUtil, so these strings must
        // match the resource names exactly.
        setContentView(RUtil.getLayoutId(this, "activity_gift_exchange"));

        // init view
        rootLayout = findViewById(RUtil.getViewId(this, "gift_change_ll"));
        titleView = findViewById(RUtil.getViewId(this, "gift_change_title"));
        descView = findViewById(RUtil.getViewId(this, "gift_change_desc"));
        codeInput = findViewById(RUtil.getViewId(this,"gift_change_input"));
        submitButton = findViewById(RUtil.getViewId(this,"gift_change_submit"));
        closeButton = findViewById(RUtil.getViewId(this,"gift_change_close_iv"));

        // Backgrounds and colors are applied in code from named resources through ResUtil, on top
        // of whatever the layout declares.
        Drawable bgDrawable = ResUtil.getDrawable(this, "gift_exchange_bg");
        rootLayout.setBackground(bgDrawable);
        closeButton.setBackground(ResUtil.getDrawable(this ,"gift_exchange_close"));
        codeInput.setBackground(ResUtil.getDrawable(this ,"gift_exchange_input")) ;
        codeInput.setTextColor(ResUtil.getColor(this, "nt_color_gift_exchange_input"));
        codeInput.setHintTextColor(ResUtil.getColor(this, "nt_color_gift_exchange_placeholder"));
        submitButton.setBackground(ResUtil.getDrawable(this ,"gift_exchange_submit"));
        submitButton.setTextColor(ResUtil.getColor(this, "nt_color_gift_exchange_submit"));
        titleView.setTextColor(ResUtil.getColor(this, "nt_color_gift_exchange_title"));
        descView.setTextColor(ResUtil.getColor(this, "nt_color_gift_exchange_desc"));


        // get params
        roleInfo = getIntent().getStringExtra(CUSTOM_PARAMS_KEY);
        // An empty extra is only logged, and the screen still opens. submitExchange checks the
        // parsed map again before it sends anything.
        if (TextUtils.isEmpty(roleInfo)) {
            NtsLog.errorAll(LOG_TAG, "The role info is empty!");
        }

        bindListeners();
    }

    /**
     * Returns "" when the code passes and a localized message otherwise; the caller treats any
     * non-empty result as an error. Only emptiness and a minimum length of 6 are checked: "AB12C"
     * (5 chars) gets the too-short message, while "AB12CD" passes. No maximum length or character
     * set is enforced.
     */
    private String validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return RUtil.getString(activity, "string_gift_exchange_code_empty");
        }
        if (code.length() < 6) {
            return RUtil.getString(activity, "string_gift_exchange_code_too_short");
        }
        return "";
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(View v) {
                activity.finish();
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onViewClick(View v) {
                submitExchange();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText fires onTextChanged again, so the watcher removes itself first and
                // re-adds itself afterwards. Without this the method would call itself without
                // end.
                codeInput.removeTextChangedListener(this);
                // Locale.ROOT keeps upper-casing independent of the device language; for example,
                // a Turkish locale would otherwise turn "i" into a dotted capital.
                codeInput.setText(s.toString().toUpperCase(Locale.ROOT));
                // 保持光标在动点光标位置
                codeInput.setSelection(start + count);
                codeInput.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each server code is matched against ExchangeCodes constants, with -500 and -4 checked as
     * literals. Any code that matches nothing is appended to the unknown-error text; for example,
     * 9999 shows that text followed by "9999".
     */
    private void showExchangeError(int code) {
        if (code == ExchangeCodes.exchangeErrorCode || code == ExchangeCodes.exchangeErrorCodeLegacy) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_error_code"));
        } else if (code == ExchangeCodes.maxTryTimes) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_max_try_times"));
        } else if (code == ExchangeCodes.invalidCode || code == ExchangeCodes.invalidCodeLegacy) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_invalid_code"));
        } else if (code == ExchangeCodes.exchangeOverAlt || code == ExchangeCodes.exchangeOver || code == ExchangeCodes.exchangeOverLegacy || code == ExchangeCodes.exchangeOverAltLegacy) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_over"));
        } else if (code == ExchangeCodes.codeUsedMax) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_code_used_max"));
        } else if (code == ExchangeCodes.todayUsedMax) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_code_today_used_max"));
        } else if (code == ExchangeCodes.usedCode) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_used_code"));
        } else if (code == -500) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_server_validation_failed"));
        } else if (code == -4) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_token_error_login_agin_tips_toast"));
        } else if (code == ExchangeCodes.cbtCodeUsedMax) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_cbt_exchange_code_used_max"));
        } else if (code == ExchangeCodes.cannotUseCode) {
            ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_server_can_not_use_tips_toast"));
        } else {
            ToastUtil.showSystemText(this.activity, RUtil.getString(this.activity, "string_unknown_error_toast")+ code);
        }
    }

    private void submitExchange() {
        // The role info is parsed again on every submit, so each request builds its parameters on
        // a new map before code and auth fields are added.
        Map<String, Object> params = JsonUtils.jsonToMap(roleInfo);
        if (params == null) {
            NtsLog.errorAll(LOG_TAG, "gift rinfo empty.");
            ToastUtil.showSystemText(this.activity, "The role info is empty!");
            return;
        }
        // get input value
        String code = codeInput.getText().toString().trim();
        // check if is empty
        String error = validateCode(code);
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showSystemText(this.activity, error);
            return;
        }
        // send
        params.put("code", code);
        params.put("uid", AuthTokenStore.getUid());
        params.put("accessToken", AuthTokenStore.getAccessToken());
        ParamBuilder.addDeviceParams(params);
        ParamBuilder.addChannelParams(params);
        // The signature covers every field added up to this point. "sign" itself is put
        // afterwards, so any field added after this line would be outside the signature.
        String sign = RsaSignUtils.sign(params);
        // The signature is URL-encoded before it goes into the params.
        final String base64EncodedSign = UrlUtils.urlEncode(sign);
        params.put("sign", base64EncodedSign);
        // The progress dialog is shown before the post, and each callback dismisses it first.
        ProgressDialog.showSafely(activity);
        new BaseModel().post(ExchangeCodes.exchangePath, params, new BaseCallback(this.activity) {
            @Override
            public void onFailure(int code, String msg) {
                // BaseCallback's own failure handling runs before the dialog is dismissed and the
                // local toast is shown.
                super.onFailure(code, msg);
                ProgressDialog.dismissSafely(activity);
                // A toast is shown for every failure code, including -4, before the result is
                // passed to the callback.
                showExchangeError(code);
                // -4 is passed to the callback as 2110; any other failure code is passed on
                // unchanged. The role info is returned in both cases.
                if (code == -4) {
                    if (ExchangeCodes.resultCallback != null) {
                        NtsLog.infoAll(LOG_TAG, "gift fail token invalid cb");
                        ExchangeCodes.resultCallback.onGenericCallBack(2110, roleInfo, null);
                    }
                } else {
                    if (ExchangeCodes.resultCallback != null) {
                        NtsLog.infoAll(LOG_TAG, "gift fail cb" + code);
                        ExchangeCodes.resultCallback.onGenericCallBack(code, roleInfo, null);
                    }
                }
            }

            @Override
            protected void onSuccess(JSONObject data) {
                ProgressDialog.dismissSafely(activity);
                ToastUtil.showSystemText(activity, RUtil.getString(activity, "string_gift_exchange_success"));
                // The screen closes before the callback fires, but roleInfo is still read from the
                // field for the callback.
                activity.finish();
                if (ExchangeCodes.resultCallback != null) {
                    NtsLog.infoAll(LOG_TAG, "gift succ cb");
                    ExchangeCodes.resultCallback.onGenericCallBack(ErrorCode.SUCCESS, roleInfo, null);
                }
            }
        });
    }
}
