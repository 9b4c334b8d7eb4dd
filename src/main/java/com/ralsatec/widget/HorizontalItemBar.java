package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;

/**
 * 横向布局按钮
 */
public class HorizontalItemBar extends HorizontalScrollView {
    private LinearLayout container;
    private ImageLoader imageLoader;

    public HorizontalItemBar(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        imageLoader = new ImageLoader();
        // 横向容器
        container = new LinearLayout(context);
        // Width and height of 0 keep wrap-content. The 10dp bottom margin leaves space below the
        // whole row.
        container.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 10));
        // A HorizontalScrollView accepts only one direct child, so every item goes into this inner
        // row rather than into the scroll view itself.
        addView(container);
    }

    /**
     * dp转换为px.
     *
     * @param dp the dp
     * @return the int
     */
    private int dpToPx(float dp) {
        // Adds 0.5 before truncating so positive values round to the nearest pixel. For example,
        // 0.5dp at density 3.0 gives 1.5 + 0.5 = 2px.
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
    private LinearLayout.LayoutParams createLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        // Values of zero or less leave WRAP_CONTENT in place. Margins are always converted from
        // dp.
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
     * @param title    文案1
     * @param description 文案2
     * @param isFirst  是否首个item
     */
    public void addItem(Activity activity, String iconUrl, String title, String description, boolean isFirst) {
        // item容器
        LinearLayout itemContainer = new LinearLayout(activity);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#F0F3F6"));
        drawable.setStroke(this.dpToPx(0.5f), Color.parseColor("#C9D1D9"));
        itemContainer.setBackground(drawable);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // Only items after the first get layout params, with a 15dp left margin. The first keeps
        // the row's defaults, which are wrap-content with no margins.
        if (!isFirst) {
            // 左侧留出15dp间距
            itemContainer.setLayoutParams(createLayoutParams(0, 0, 15, 0, 0, 0));
        }
        // These values are raw pixels, not dp, so unlike the margins they do not scale with screen
        // density.
        itemContainer.setPadding(10, 0, 10, 0);
        // 图标
        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(createLayoutParams(36, 36, 0, 8, 0, 0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(iconUrl);
        imageLoader.load(icon, iconUrl);
        itemContainer.addView(icon);
        // 文案1
        TextView mainText = new TextView(activity);
        mainText.setLayoutParams(createLayoutParams(0, 0, 0, 8, 0, 0));
        mainText.setText(title);
        mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mainText.setTextColor(Color.parseColor("#202020"));
        mainText.setMaxLines(1);
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
        mainText.setTypeface(tf);
        itemContainer.addView(mainText);
        // 文案2
        TextView subText = new TextView(activity);
        // The fixed 72x26dp box caps the secondary text at two lines. Because the item wraps its
        // content, each item is at least 72dp plus its padding wide.
        subText.setLayoutParams(createLayoutParams(72, 26, 0, 8, 0, 8));
        subText.setText(description);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        subText.setTextColor(Color.parseColor("#585858"));
        subText.setMaxLines(2);
        subText.setGravity(Gravity.CENTER_HORIZONTAL);
        itemContainer.addView(subText);
        // 将item添加到横向容器中
        container.addView(itemContainer);
    }
}
