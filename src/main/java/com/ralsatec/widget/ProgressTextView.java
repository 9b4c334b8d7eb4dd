/*
 * A TextView whose background also works as a progress bar. When progress is strictly between 0
 * and the maximum, setProgress sets a grey rounded track as the background, and onDraw paints a
 * red bar sized to the fraction before the text is drawn. At the maximum or at -1, which is the
 * initial value, the whole background is red. setMaxProgress only stores the value, so it should
 * come before setProgress for the background choice to use it.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.utils.ThreadUtils;

/**
 * 进度文本框
 */
public class ProgressTextView extends TextView {

    private GradientDrawable trackDrawable;
    private GradientDrawable endCapDrawable;
    private GradientDrawable fillDrawable;
    private GradientDrawable completeDrawable;
    private float cornerRadius = 0f;

    private int progress = -1;
    private int maxProgress = 100;

    public ProgressTextView(Context context) {
        super(context);
        initDrawables(context);
    }

    /**
     * Instantiates a new Progress text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    /**
     * Instantiates a new Progress text view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context);
    }

    /**
     * 初始化背景
     */
    private void initDrawables(Context context) {
        trackDrawable = new GradientDrawable();
        endCapDrawable = new GradientDrawable();
        fillDrawable = new GradientDrawable();
        completeDrawable = new GradientDrawable();
        // 未完成灰色
        trackDrawable.setColor(Color.parseColor("#b7b7b7"));
        // 完成特殊红色
        endCapDrawable.setColor(Color.parseColor("#e64b5c"));
        // 完成特殊红色
        fillDrawable.setColor(Color.parseColor("#e64b5c"));
        // 完成红色
        completeDrawable.setColor(Color.parseColor("#e64b5c"));

        // The 4dp radius rounds all four drawables and also sets the minimum bar width and the
        // threshold for switching to the end cap.
        cornerRadius = ThreadUtils.dpToPx(getContext(), 4);
        completeDrawable.setCornerRadius(cornerRadius);
        trackDrawable.setCornerRadius(cornerRadius);
        endCapDrawable.setCornerRadius(cornerRadius);

        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the left
        // corners are rounded and the bar's leading edge stays square while it sits inside the
        // track.
        fillDrawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                0, 0,
                0, 0,
                cornerRadius, cornerRadius
        });

        setBackground(completeDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Progress of 0, -1, the maximum or anything above it draws no bar.
        if (progress > 0 && progress < maxProgress) {
            // For example, progress 30 of 100 on a 200px view gives an offset of 0.3 and a 60px
            // bar.
            float offset = (float) progress / maxProgress;
            float width = getMeasuredWidth() * offset;
            // The bar is kept at least two radii wide so its rounded corners fit: with an 8px
            // radius, progress 2 of 100 on 200px gives 4px, which is raised to 16px.
            width = width < cornerRadius * 2 ? cornerRadius * 2 : width;
            // Near the end, the fully rounded cap is used so the bar's right end matches the
            // track's rounded corner: 97 of 100 on 200px gives 194px, leaving a 6px gap, which is
            // no more than the 8px radius.
            if (getMeasuredWidth() - width <= cornerRadius) {
                endCapDrawable.setBounds(0, 0, (int) width, getMeasuredHeight());
                endCapDrawable.draw(canvas);
            } else {
                fillDrawable.setBounds(0, 0, (int) width, getMeasuredHeight());
                fillDrawable.draw(canvas);
            }
        }
        // Calling super last draws the text over the bar.
        super.onDraw(canvas);
    }

    /**
     * 设置进度最大值
     *
     * @param maxProgress 最大值
     */
    public void setMaxProgress(int maxProgress) {
        // The stored value does not change the background or trigger a redraw.
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Any progress value other than the maximum or -1, including 0, gets the grey track.
        setBackground(progress == maxProgress || progress == -1 ? completeDrawable : trackDrawable);
        invalidate();
    }
}
