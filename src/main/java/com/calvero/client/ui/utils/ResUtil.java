/*
 * Looks up colors and drawables by resource name through RUtil and resolves them with
 * ContextCompat. It also paints a TextView's text with a vertical gradient.
 */
package com.calvero.client.ui.utils;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvero.client.api.utils.RUtil;

public class ResUtil {

    public static int getColor(Context context, String colorName) {
        return ContextCompat.getColor(context, RUtil.getColorId(context, colorName));
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        return ContextCompat.getDrawable(context, RUtil.getDrawableId(context, drawableName));
    }

    /**
     * The gradient runs from y 0 to the text size, with colors spaced evenly because positions are
     * null. CLAMP repeats the end colors beyond that span, and LinearGradient needs at least two
     * colors.
     */
    public static void applyGradient(TextView textView, int[] colorInts) {
        if (textView == null) {
            return;
        }
        //竖直方向渐变色
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0,
                0, textView.getTextSize(),
                colorInts,//渐变颜色组
                null,
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
    }
}
