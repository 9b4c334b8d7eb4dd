/*
 * Builds a vertical card with a rounded, stroked background whose rows each pair an icon with a
 * bold one-line title and a smaller description of up to two lines stacked beside it. The
 * constructor styles the card once from named color resources looked up through ResourceUtils, and
 * each addItem call builds one horizontal row and appends it below the rows added before it. Both
 * methods size their views through createLayoutParams, which converts dp values to pixels with
 * dpToPx.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResourceUtils;

/**
 * 权限说明项
 */
public class PermissionCardView extends LinearLayout {
    private ImageLoader imageLoader;

    /**
     * Stroke width and corner radius are given in dp and scaled by screen density, so at density 2
     * the card gets a 2px border, 12px corners and 24px padding on each side.
     */
    public PermissionCardView(Context context) {
        super(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceUtils.getColorValue(context, "hu_permission_page_center_bg_color"));
        drawable.setStroke(this.dpToPx(1), ResourceUtils.getColorValue(context, "hu_permission_page_center_stroke_color"));
        drawable.setCornerRadius(this.dpToPx(6));
        setBackground(drawable);
        imageLoader = new ImageLoader();
        setOrientation(VERTICAL);
        setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
    }

    /**
     * dp转换为px.
     *
     * @param dp the dp
     * @return the int
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel instead of
        // truncating: 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 创建LayoutParams
     *
     * @param width  宽
     * @param height 高
     * @param left   距左边距离
     * @param top    距上边距离
     * @param right  距右边距离
     * @param bottom 距下边距离
     * @return LayoutParams
     */
    private LayoutParams createLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        // Margins are always converted, but width and height stay wrap-content unless a positive
        // dp value is passed, so 0 means "size to content"; for example, 36 at density 2 gives a
        // 72px side.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        if (width > 0) {
            layoutParams.width = dpToPx(width);
        }
        if (height > 0) {
            layoutParams.height = dpToPx(height);
        }
        return layoutParams;
    }

    /**
     * 新增item
     *
     * @param activity Activity
     * @param iconUrl  图标Url
     * @param title    文本1
     * @param description 文本2
     * @param isFirst  是否首个item
     */
    public void addItem(Activity activity, String iconUrl, String title, String description, boolean isFirst) {
        LinearLayout itemContainer = new LinearLayout(activity);
        itemContainer.setOrientation(HORIZONTAL);
        // 图标
        ImageView icon = new ImageView(activity);
        // The 12dp right margin is the only gap between the icon and the text column.
        icon.setLayoutParams(createLayoutParams(36, 36, 0, 0, 12, 0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is stored as the icon view's tag before loading starts.
        icon.setTag(iconUrl);
        imageLoader.load(icon, iconUrl);
        itemContainer.addView(icon);
        LinearLayout textContainer = new LinearLayout(activity);
        textContainer.setOrientation(VERTICAL);
        // Vertical centering lines up the title and description with the middle of the row instead
        // of its top.
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        itemContainer.addView(textContainer);
        // 文案1
        TextView mainText = new TextView(activity);
        mainText.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 0));
        mainText.setText(title);
        mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mainText.setTextColor(Color.parseColor("#212121"));
        mainText.setMaxLines(1);
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
        mainText.setTypeface(tf);
        textContainer.addView(mainText);
        // 文案2
        TextView subText = new TextView(activity);
        // The 4dp top margin separates the description from the title, and the 8dp bottom margin
        // spaces this row from the next one.
        subText.setLayoutParams(createLayoutParams(0, 0, 0, 4, 0, 8));
        subText.setText(description);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        subText.setTextColor(Color.parseColor("#666666"));
        subText.setMaxLines(2);
        textContainer.addView(subText);
        addView(itemContainer);
    }
}
