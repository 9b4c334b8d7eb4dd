/*
 * Shows a short toast centred on screen, using a layout and a text view looked up by name through
 * ResUtils, so the hosting app must provide resources with those names.
 */
package com.hu.zxlib.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Utils {

    public static void showCustomToast(Context context, CharSequence msg) {
        // Null or empty text is only logged, and no toast is shown.
        if (TextUtils.isEmpty(msg)) {
            Log.d("show", "show..custom..Toast...msg is null");
            return;
        }

        // An unknown layout name gives id 0, and inflating id 0 throws.
        int toastLayoutId = ResUtils.getLayoutId(context, "zx_custorm_toast_layout");
        View toastView = LayoutInflater.from(context).inflate(toastLayoutId, null);

        int diaryToastTvId = ResUtils.getId(context, "diary_toast_tv");
        TextView toastTextView = (TextView) toastView.findViewById(diaryToastTvId);
        toastTextView.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);

        toast.show();
    }

}
