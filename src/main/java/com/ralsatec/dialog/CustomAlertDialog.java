/*
 * Builds a rounded dialog entirely in code: a bold one-line title, a message of up to six lines,
 * and a button area, with every color looked up by resource name through ResourceUtils. The
 * constructor asks for a window without a title and then builds the views. After that, the setters
 * configure the dialog in a fluent chain that returns the same instance. The button area holds
 * either a pair of equal-width buttons or one centered single button, and whichever setter ran
 * last decides which one shows. Each button click calls the listener it was given or, when there
 * is none, just dismisses.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;

/**
 * 自定义弹窗
 */
public class CustomAlertDialog extends ScaledDialog {

    private TextView messageView;
    private TextView positiveButton;
    private TextView singleButton;
    private TextView titleView;
    private TextView negativeButton;
    /**
     * Horizontal row that holds negativeButton and positiveButton. It shares one FrameLayout with
     * singleButton, and the setters keep only one of the two visible.
     */
    private LinearLayout buttonContainer;
    /**
     * Kept from the constructor because init() passes it to initView after the window feature
     * request.
     */
    private Context context;

    public CustomAlertDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context,"HuThemeCustomDialog"));
        this.context = context;
        init();
    }

    private void init(){
        try {
            // Window features must be requested before any content is set, and initView ends in
            // setContentView, so this call has to come first. An exception from either step is
            // only logged and leaves the dialog partly built.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            initView(context);
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public int getLayoutHeight() {
        // Lets the dialog height follow its content instead of a fixed value.
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    private void initView(Context context){
        //根布局
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // 20dp of horizontal and 14dp of vertical padding around the whole column.
        layout.setPadding(dp2px(20), dp2px(14), dp2px(20), dp2px(14));
        layout.setOrientation(LinearLayout.VERTICAL);

        //标题
        titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextColor(context.getColor(ResourceUtils.getColorId(context,"hu_auth_tip_title_txt_color")));
        titleView.setTextSize(Dimension.SP,17);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        //内容
        messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 26dp above and below the message separate it from the title and the buttons. These
        // margins stay even when the message is INVISIBLE.
        messageParams.setMargins(0, dp2px(26), 0, dp2px(26));
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(context.getColor(ResourceUtils.getColorId(context,"hu_auth_tip_title_txt_color")));
        messageView.setTextSize(Dimension.SP,13);
        messageView.setMaxLines(6);
        messageView.setGravity(Gravity.CENTER);

        FrameLayout buttonFrame = new FrameLayout(context);
        buttonFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonContainer = new LinearLayout(context);
        FrameLayout.LayoutParams buttonContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.gravity = Gravity.CENTER;
        buttonContainer.setLayoutParams(buttonContainerParams);
        buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden until a button setter runs; the defaults at the end of initView make it visible.
        buttonContainer.setVisibility(View.GONE);
        negativeButton = new TextView(context);
        // Width 0 with weight 1 on both buttons splits the row evenly. The 10dp right margin
        // leaves a gap between the negative and the positive button.
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeParams.rightMargin = dp2px(10);
        negativeParams.weight = 1;
        negativeButton.setLayoutParams(negativeParams);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setTextColor(context.getColor(ResourceUtils.getColorId(context,"hu_permission_bg_color")));
        negativeButton.setTextSize(Dimension.SP,16);
        negativeButton.setMaxLines(1);
        negativeButton.setPadding(0,dp2px(6),0,dp2px(6));
        positiveButton = new TextView(context);
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveParams.weight = 1;
        positiveButton.setLayoutParams(positiveParams);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextColor(context.getColor(ResourceUtils.getColorId(context,"hu_protocol_border_color")));
        positiveButton.setTextSize(Dimension.SP,16);
        positiveButton.setMaxLines(1);
        positiveButton.setPadding(0,dp2px(6),0,dp2px(6));
        singleButton = new TextView(context);
        // The single button sits in the same FrameLayout as buttonContainer, centered, and wraps
        // its text with 30dp side padding instead of taking half the row.
        FrameLayout.LayoutParams sb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        sb.gravity = Gravity.CENTER;
        singleButton.setLayoutParams(sb);
        singleButton.setGravity(Gravity.CENTER);
        singleButton.setVisibility(View.GONE);
        singleButton.setPadding(dp2px(30),dp2px(6),dp2px(30),dp2px(6));
        singleButton.setTextColor(context.getColor(ResourceUtils.getColorId(context,"hu_protocol_bg_color")));
        singleButton.setTextSize(Dimension.SP,16);
        singleButton.setMaxLines(1);
        singleButton.setPadding(dp2px(30),dp2px(6),dp2px(30),dp2px(6));

        buttonContainer.addView(negativeButton);
        buttonContainer.addView(positiveButton);
        buttonFrame.addView(buttonContainer);
        buttonFrame.addView(singleButton);

        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(buttonFrame);
        setContentView(layout);

        //根布局背景
        GradientDrawable layoutBg = new GradientDrawable();
        layoutBg.setColor(context.getColor(ResourceUtils.getColorId(context,"hu_protocol_bg_color")));
        layoutBg.setCornerRadius(dp2px(7));
        layout.setBackground(layoutBg);
        //左边按钮背景
        GradientDrawable btnLeftBg = new GradientDrawable();
        btnLeftBg.setColor(context.getColor(ResourceUtils.getColorId(context,"hu_protocol_border_color")));
        btnLeftBg.setCornerRadius(dp2px(4));
        //右边按钮背景
        GradientDrawable btnRightBg = new GradientDrawable();
        btnRightBg.setCornerRadius(dp2px(4));
        btnRightBg.setStroke(dp2px(1),context.getColor(ResourceUtils.getColorId(context,"hu_protocol_border_color")));
        // Color 0 is fully transparent, so the positive button shows only its 1dp outline over the
        // dialog background.
        btnRightBg.setColor(0);

        negativeButton.setBackground(btnLeftBg);
        positiveButton.setBackground(btnRightBg);
        // The single button gets the same filled style as the negative button.
        singleButton.setBackground(btnLeftBg);

        //默认参数
        setTitleText(null);
        setMessage(null);
        setCancelable(false);
        setPositiveButton(null, null);
        setNegativeButton(null, null);
    }
    /**
     * Sets the label and replaces any earlier click handler. A given listener gets this dialog and
     * a which value of 0 for every button, and the dialog is not dismissed unless the listener
     * does it. With a null listener the click simply dismisses.
     */
    private void bindButton(TextView textView,CharSequence text, final OnClickListener listener) {
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, 0);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Shows only the centered single button and hides the two-button row; a later
     * setPositiveButton or setNegativeButton call switches back.
     */
    public CustomAlertDialog setSingleButton(CharSequence text,final OnClickListener listener){
        singleButton.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
        bindButton(singleButton,text,listener);
        return this;
    }

    /**
     * Null or empty text makes the message INVISIBLE, so its space and margins are kept. Gravity,
     * selectability and link handling set by setSpannedMessage or setHtmlMessage are not reset
     * here.
     */
    public CustomAlertDialog setMessage(CharSequence message) {
        if (message == null || message.length() == 0) {
            this.messageView.setVisibility(View.INVISIBLE);
        } else {
            this.messageView.setVisibility(View.VISIBLE);
        }
        this.messageView.setText(message);
        return this;
    }

    /**
     * Null or empty text hides the title with GONE so it takes no space. The earlier text stays in
     * the view but is not shown.
     */
    public CustomAlertDialog setTitleText(CharSequence title){
        if (title == null || title.length() == 0) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        return this;
    }

    /**
     * Shows the two-button row and hides the single button. The row stays visible even if only one
     * of the pair has been given text.
     */
    public CustomAlertDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        if (singleButton != null){
            singleButton.setVisibility(View.GONE);
        }
        buttonContainer.setVisibility(View.VISIBLE);
        bindButton(positiveButton,text,listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        bindButton(negativeButton,text,listener);
        return this;
    }

    /**
     * Unlike setMessage, a Spanned that is not null but empty is still shown as VISIBLE. Text that
     * is not null is made selectable, gets clickable links, and is aligned to the start instead of
     * centered.
     */
    public CustomAlertDialog setSpannedMessage(@Nullable Spanned text) {
        if (text == null) {
            this.messageView.setVisibility(View.INVISIBLE);
            this.messageView.setText(null);
        } else {
            this.messageView.setTextIsSelectable(true);
            this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(text);
            this.messageView.setGravity(Gravity.START);
        }

        return this;
    }

    public CustomAlertDialog setHtmlMessage(@Nullable String htmlText) {
        // Null or empty markup is treated like no message. Flag 0 in the API 24+ overload is the
        // legacy mode, which matches the older deprecated call used below.
        if (htmlText != null && htmlText.length() != 0) {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlText, 0);
            } else {
                //noinspection deprecation
                spanned = Html.fromHtml(htmlText);
            }
            this.messageView.setTextIsSelectable(true);
            this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(spanned);
            this.messageView.setGravity(Gravity.START);
            this.messageView.requestFocus();
        } else {
            this.messageView.setVisibility(View.INVISIBLE);
            this.messageView.setText(null);
        }

        return this;
    }
}
