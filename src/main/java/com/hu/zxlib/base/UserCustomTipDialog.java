/*
 * Tip dialog with an optional title, a message and up to two buttons, built on BaseDialog. Its
 * style "ZXThemeCustomDialog" and layout "zx_dialog_custom_tip" are looked up by name through
 * ResUtils. The constructor inflates the layout, binds the views once in initView, then hides the
 * title and both buttons. Callers chain setters that each return this. On show, the window is
 * sized in pixels from fixed dp dimensions picked by the current orientation.
 */
package com.hu.zxlib.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hu.zxlib.common.ResUtils;

public class UserCustomTipDialog extends BaseDialog {
    /**
     * Window size in dp for any non-portrait orientation; dp2px turns these into pixels when the
     * dialog is shown.
     */
    private static final float DEFAULT_WIDTH = 437;
    private static final float DEFAULT_HEIGHT = 221;
    private static final float DEFAULT_PORTRAIT_WIDTH = 300;
    private static final float DEFAULT_PORTRAIT_HEIGHT = 205;
    private static final float DEFAULT_DENSITYDPI = 480;

    /**
     * Static, so all instances share the last computed size; each getLayoutHeight/getLayoutWidth
     * call overwrites it before returning.
     */
    private static int HEIGHT;
    private static int WIDTH;


    private String content;
    private Context mContext;
    /**
     * Taken from the context's resources at construction; dp2px reads its density.
     */
    protected final DisplayMetrics displayMetrics;

    public UserCustomTipDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "ZXThemeCustomDialog"));
        this.mContext = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }


    private void init() {
        this.setContentView(ResUtils.getLayoutId(mContext, "zx_dialog_custom_tip"));
        initView();
    }

    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Null or empty text hides the button without replacing its earlier click listener. Otherwise
     * a click calls the listener with this dialog and which 0, or dismisses when no listener is
     * given; with a listener, the dialog only closes if the listener dismisses it.
     */
    private void setBtnStatus(Button button, CharSequence showText, final DialogInterface.OnClickListener onClickListener) {
        if (showText == null || showText.length() == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(showText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(UserCustomTipDialog.this,
                                0);
                    } else {
                        UserCustomTipDialog.this.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Truncates toward zero. For example, 437 dp at density 3.0 gives 1311 px, and 300 dp at
     * density 2.75 gives 825 px.
     */
    protected int dp2px(float dp) {
        return (int) (dp * this.displayMetrics.density);
    }

    public int getLayoutHeight() {
        // For example, at density 3.0 portrait gives 205 dp → 615 px, and landscape gives 221 dp →
        // 663 px.
        HEIGHT = dp2px(isPortrait() ? DEFAULT_PORTRAIT_HEIGHT : DEFAULT_HEIGHT);
        return HEIGHT;
    }

    public int getLayoutWidth() {
        WIDTH = dp2px(isPortrait() ? DEFAULT_PORTRAIT_WIDTH : DEFAULT_WIDTH);
        return WIDTH;
    }

    private LinearLayout ui_layout_root;
    private TextView txtContent;
    private TextView txtTitle;
    private Button btnRight, btnLeft;
    private LinearLayout bottom_btn_layout;
    private View divider;

    /**
     * 构造器内执行
     */
    public void initView() {
        txtContent = (TextView) findViewById(ResUtils.getId(this.mContext, "protocol_tip_content"));
        txtTitle = (TextView) findViewById(ResUtils.getId(this.mContext, "protocol_tip_title"));
        btnRight = (Button) findViewById(ResUtils.getId(this.mContext, "btnSure"));
        btnLeft = (Button) findViewById(ResUtils.getId(this.mContext, "btnCancle"));
        divider = findViewById(ResUtils.getId(this.mContext, "empty_divider"));
        bottom_btn_layout = (LinearLayout) findViewById(ResUtils.getId(this.mContext, "bottom_btn_layout"));
        ui_layout_root = (LinearLayout) findViewById(ResUtils.getId(this.mContext, "ui_layout_root"));

        // Null hides the title and both buttons. setMessage(null) changes nothing, so the layout's
        // own message text stays. Being non-cancelable, the dialog closes only through dismiss
        // calls.
        setCTitle(null);
        setMessage(null);
        setPositiveButton(null, null);
        setNegativeButton(null, null);
        this.setCancelable(false);
    }

    /**
     * The casts need each view's parent to be a LinearLayout. The method sets 30 dp under the
     * button row and 28 dp above the title; in portrait only, it also sets 20 dp on the root's
     * left and right. Each setMargins call resets the other sides of that view to zero.
     */
    public UserCustomTipDialog setBigMarginItem() {
        if (bottom_btn_layout != null) {
            LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) bottom_btn_layout.getLayoutParams();
            btnLayoutParams.setMargins(0, 0, 0, dp2px(30));
            bottom_btn_layout.setLayoutParams(btnLayoutParams);
        }

        if (txtTitle != null) {
            LinearLayout.LayoutParams tipTitleParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
            tipTitleParams.setMargins(0, dp2px(28), 0, 0);
            txtTitle.setLayoutParams(tipTitleParams);
        }

        if (isPortrait() && ui_layout_root != null) {
            LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) ui_layout_root.getLayoutParams();
            rootParams.setMargins(dp2px(20), 0, dp2px(20), 0);
            ui_layout_root.setLayoutParams(rootParams);
        }

        return this;
    }

    public UserCustomTipDialog setBtnLeftPadding(int left, int top, int right, int bottom) {
        if (btnLeft != null) {
            btnLeft.setPadding(left, top, right, bottom);
        }
        return this;
    }

    public UserCustomTipDialog setBtnRightPadding(int left, int top, int right, int bottom) {
        if (btnRight != null) {
            btnRight.setPadding(left, top, right, bottom);
        }
        return this;
    }

    /**
     * Applies the dp size to both buttons, including any that are currently hidden.
     */
    public UserCustomTipDialog setBtnTextSize(int btnTextSizeDp) {
        if (btnLeft != null) {
            btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTextSizeDp);
        }
        if (btnRight != null) {
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnTextSizeDp);
        }
        return this;
    }

    public UserCustomTipDialog setCTitle(CharSequence title) {
        if (title == null || title.length() == 0) {
            this.txtTitle.setVisibility(View.GONE);
        } else {
            this.txtTitle.setVisibility(View.VISIBLE);
            this.txtTitle.setText(title);
            // Titles longer than 134 characters drop to 12 dp. Shorter titles keep whatever size
            // is already set, including one left by an earlier long title or by setCTitleSize.
            if (title.length() > 134) {
                this.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        }
        return this;
    }

    public UserCustomTipDialog setCTitleSize(float dp) {
        if (txtTitle != null) {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public UserCustomTipDialog setCTitleStyleBold() {
        if (txtTitle != null) {
            txtTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return this;
    }

    public UserCustomTipDialog setContentGravityCenter() {
        if (txtContent != null) {
            txtContent.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public UserCustomTipDialog setDividerVisible() {
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UserCustomTipDialog setMessage(String message) {
        // Null or empty input is ignored, so the previous text stays shown; content keeps only the
        // last non-empty message.
        if (!TextUtils.isEmpty(message)) {
            this.content = message;
            this.txtContent.setText(message);
        }
        return this;
    }

    public UserCustomTipDialog setMessageGravity(int gravity) {
        if (txtContent != null) {
            txtContent.setGravity(gravity);
        }
        return this;
    }

    public UserCustomTipDialog setMessageTextSize(float dp) {
        if (txtContent != null) {
            txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        return this;
    }

    public UserCustomTipDialog setNegativeButton(CharSequence showText, final DialogInterface.OnClickListener onClickListener) {
        setBtnStatus(btnLeft, showText, onClickListener);
        return this;
    }

    public UserCustomTipDialog setPositiveButton(CharSequence showText, final DialogInterface.OnClickListener onClickListener) {
        setBtnStatus(btnRight, showText, onClickListener);
        return this;
    }


    @Override
    public void show() {
        super.show();
        // The size is recomputed from the orientation at every show, so reopening after a rotation
        // picks the matching dimensions.
        getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
    }
}
