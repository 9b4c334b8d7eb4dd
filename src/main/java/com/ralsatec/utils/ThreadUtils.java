package com.ralsatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.ICommonListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Thread hops and small UI and storage helpers of the SDK.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String SP_AGREEMENTS = "ralsatec_agreements";

    /**
     * Runs at once on the main thread, otherwise posts there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Always posts to the main thread, also from it.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        ExecutorManager.getInstance().execute(runnable);
    }

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The permission explanation (version, permissions[{name, icon, des}]) shipped in the assets
     * as ralsatec_permission.json; null without one.
     */
    public static JSONObject getPermissionConfig(Context context) {
        try {
            return new JSONObject(StreamUtils.readUtf8String(context.getAssets().open("ralsatec_permission.json")));
        } catch (Exception e) {
            return null;
        }
    }

    public static void savePermissionVersion(Context context, String version) {
        context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE).edit().putString("permVersion", version).apply();
    }

    /** The text a shared link goes out with: the app's name. */
    public static String getShareTitle(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * A dialog the player must confirm: its one button calls listener.onSuccess.
     */
    public static void showConfirmDialog(final Context context, final String buttonText, final ICommonListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setCancelable(false)
                        .setPositiveButton(buttonText, (dialog, which) -> listener.onSuccess(0, ""))
                        .show();
            }
        });
    }

    /**
     * The real-name form the server asks for (idStatus from its reply): name and id number go to
     * the server; the listener hears its success, or a failure when the player cancels. A refusal
     * shows the server's message and opens the form again.
     */
    public static void showIdentityStatus(final int idStatus, final ICommonListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = SdkContext.getInstance().getActivity();
                if (activity == null || activity.isFinishing()) {
                    listener.onFailed(idStatus, "no activity");
                    return;
                }
                LinearLayout form = new LinearLayout(activity);
                form.setOrientation(LinearLayout.VERTICAL);
                final EditText name = new EditText(activity);
                name.setHint(ResourceUtils.getString(activity, "hu_text_real_name_hint"));
                final EditText idCard = new EditText(activity);
                idCard.setHint(ResourceUtils.getString(activity, "hu_text_id_card_hint"));
                form.addView(name);
                form.addView(idCard);
                new AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(ResourceUtils.getString(activity, "hu_text_real_name_title"))
                        .setView(form)
                        .setPositiveButton(ResourceUtils.getString(activity, "hu_text_sure"), (dialog, which) ->
                                HttpApi.getInstance().identifyStatus(activity, name.getText().toString().trim(),
                                        idCard.getText().toString().trim(), new ICommonListener() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                listener.onSuccess(code, msg);
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                showToast(activity, msg);
                                                showIdentityStatus(idStatus, listener);
                                            }
                                        }))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onFailed(idStatus, "cancel"))
                        .show();
            }
        });
    }

    /**
     * Stores the agreements of the init reply (names, urls, version), as getPrivacyConfig reads them.
     */
    public static void saveAgreements(Context context, JSONObject agreements) {
        context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE).edit()
                .putString("privacy", agreements.toString()).apply();
    }

    public static JSONObject getPrivacyConfig(Context context) {
        try {
            return new JSONObject(context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE).getString("privacy", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE).edit().putBoolean("agreed", agreed).apply();
    }

    public static void saveAgreedPrivacyVersion(Context context, String version) {
        context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE).edit().putString("agreedVersion", version).apply();
    }

    /**
     * Whether the player accepted the agreements of this version.
     */
    public static boolean isPrivacyAgreed(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences(SP_AGREEMENTS, Context.MODE_PRIVATE);
        return sp.getBoolean("agreed", false) && sp.getString("agreedVersion", "").equals(version);
    }

    /**
     * The QR pay query: the user and the action the scan answers.
     */
    public static HashMap<String, Object> buildQrPayParams(UserInfo user, String callbackAction) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
        map.put("uid", user.getUid());
        map.put("action", callbackAction);
        return map;
    }

    /**
     * 1 until a first init reply is saved on this device (its activation), then 0.
     */
    public static Object getActiveFlag(Context context) {
        return TextUtils.isEmpty(DataCache.getInstance().getInitData(context)) ? 1 : 0;
    }

    /**
     * Plain http for a server the "urlConvert" setting marks as reachable only so.
     */
    public static String convertUrl(String url) {
        return url != null && url.startsWith("https://") ? "http://" + url.substring(8) : url;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
