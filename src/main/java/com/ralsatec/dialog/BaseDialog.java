/*
 * Builds the dialog frame in code. initialize creates a panel with a title bar (back, title,
 * close) above a content frame, fills it from createContentView or getLayoutId, then runs the
 * subclass init chain. The state field moves from idle to viewLoaded to viewShowing, and becomes
 * viewClosing once onDetach runs, after which show does nothing. System Back, cancel, the back
 * arrow and the close button all lead to close, which takes the dialog off DialogStackManager's
 * stack and then runs the release chain down to dismiss. Settings are read from an argument map
 * keyed by Constants.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.utils.Constants;
import com.ralsatec.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog of DialogStackManager's stacks. The manager builds it with (Activity), then calls
 * readArguments, initialize, show and onShown; tearDown calls prepareForDismiss, onPause, release.
 * The subclasses name the same hooks in several ways, so each default hands on to the next name:
 * readArguments → initParams; initViews → onInitialize → onInit → initContent → setupWebView;
 * release → onRelease → onClosed → onDetach, which ends the dialog.
 */
public abstract class BaseDialog extends ScaledDialog implements StackableDialog {

    /** The host activity, under the three names the subclasses use. */
    protected final Activity activity;
    protected final Activity hostActivity;
    protected final Activity ownerActivity;
    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread and may
     * touch views.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** The frame: title bar above the content. */
    protected View rootView;

    /**
     * A non-null map passed to readArguments replaces this one rather than merging with it. It
     * starts empty so getArgument works before readArguments.
     */
    private Map<String, Object> arguments = new HashMap<String, Object>();
    private View contentView;
    private View titleBar;
    private TextView titleView;
    private View backButton;
    private View closeButton;
    /**
     * These defaults (back hidden, close shown) hold until initParams overwrites both from the
     * arguments.
     */
    private boolean showBack;
    private boolean showClose = true;
    /**
     * Read only by onBackPressed. False means System Back and the back arrow leave the dialog
     * open, because the override does not call the default cancel.
     */
    private boolean backPressCancelable = true;
    /**
     * Set to viewLoaded by initialize, viewShowing by show and viewClosing by onDetach; isFinished
     * tests only viewClosing.
     */
    private int state = Constants.idle;

    public BaseDialog(Activity activity) {
        // Uses the theme whose style is looked up by the name HuThemeCustomDialog.
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.hostActivity = activity;
        this.ownerActivity = activity;
        setOwnerActivity(activity);
        // An outside touch does not cancel by default; setTouchOutsideCancelable can turn that on.
        setCanceledOnTouchOutside(false);
        // Back or an outside touch that cancels the dialog ends it like the close button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
    }

    public void readArguments(Map<String, Object> args) {
        if (args != null) {
            // A null map keeps the current one, so initParams always gets a map.
            arguments = args;
        }
        initParams(arguments);
    }

    public void initParams(Map<String, Object> params) {
        // A missing key leaves back hidden and close shown.
        showBack = getArgument(Constants.showBackKey, false);
        showClose = getArgument(Constants.showCloseKey, true);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key, T defaultValue) {
        Object value = arguments.get(key);
        // The cast is unchecked, so a stored value of another type fails at the caller. For
        // example, a String stored under showBackKey throws ClassCastException when it is unboxed
        // to boolean.
        return value != null ? (T) value : defaultValue;
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }

    public Object getParam(String key) {
        return getArgument(key);
    }

    public <T> T getParamOrDefault(String key, T defaultValue) {
        return getArgument(key, defaultValue);
    }

    /** The layout inflated as content; 0 when createContentView builds it in code. */
    public int getLayoutId() {
        return 0;
    }

    public View createContentView() {
        return null;
    }

    /**
     * Builds the frame (title bar with back and close, content), runs the init hooks, then dims
     * the background when "key_overlay" asks for it.
     */
    public void initialize() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A full-screen dialog gets no rounded panel background.
        if (!isFullScreen()) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(ResourceUtils.getColorValue(activity, "hu_protocol_bg_color"));
            bg.setCornerRadius(dp2px(7));
            root.setBackground(bg);
        }
        root.addView(buildTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout contentFrame = new FrameLayout(activity);
        // A height of 0 with weight 1 gives the content every pixel below the title bar, pushed
        // down by getTopOffset.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        frameParams.topMargin = getTopOffset();
        root.addView(contentFrame, frameParams);
        contentView = createContentView();
        // createContentView wins, and the layout id is inflated only when it returns null. If both
        // give nothing, the frame stays empty and getContentView returns null.
        if (contentView == null && getLayoutId() != 0) {
            contentView = LayoutInflater.from(activity).inflate(getLayoutId(), contentFrame, false);
        }
        if (contentView != null) {
            // Fills the frame; getContentGravity, centred by default, places the content if its
            // own size turns out smaller.
            contentFrame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, getContentGravity()));
        }
        rootView = root;
        // The title, back and close are applied only after buildTitleBar has run, because
        // setBackVisible and setCloseVisible use its views without a null check.
        setContentView(root);
        // A missing title key passes null, which leaves the title empty, so updateTitleBar does
        // not count it.
        setTitle(getArgument(Constants.titleKey, (String) null));
        setBackVisible(showBack);
        setCloseVisible(showClose);
        state = Constants.viewLoaded;

        // The subclass hooks run after the frame and state are set, so they can use rootView,
        // getContentView and the title setters.
        initViews();
        if (getArgument(Constants.overlayKey, false)) {
            // Dimming replaces the rounded panel background set above with a flat translucent
            // black.
            applyDimBackground();
        }
    }

    private View buildTitleBar() {
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setPadding(dp2px(10), dp2px(6), dp2px(10), dp2px(6));
        TextView back = new TextView(activity);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setTextColor(ResourceUtils.getColorValue(activity, "hu_auth_tip_title_txt_color"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow takes the same path as System Back, so it too obeys
                // backPressCancelable.
                onBackPressed();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setGravity(Gravity.CENTER);
        bar.addView(back, backParams);

        ImageView close = new ImageView(activity);
        close.setImageResource(ResourceUtils.getMipmapId(activity, "hu_ic_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through showExitConfirm so a subclass can ask the user before the dialog
                // closes.
                showExitConfirm();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(close, closeParams);

        TextView title = new TextView(activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(ResourceUtils.getColorValue(activity, "hu_auth_tip_title_txt_color"));
        title.setMaxLines(1);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);

        // Kept for updateTitleBar and the setters. setBackVisible, setCloseVisible and
        // setTitleTextSize need initialize to have run first; only setTitle checks for null.
        titleBar = bar;
        titleView = title;
        backButton = back;
        closeButton = close;
        return bar;
    }

    /** The bar shows while it has a title, back or close. */
    private void updateTitleBar() {
        // With no title, back hidden and close shown, the bar stays. With no title and both
        // buttons hidden, the bar is gone and the content takes its space.
        boolean shown = titleView.length() > 0 || backButton.getVisibility() == View.VISIBLE
                || closeButton.getVisibility() == View.VISIBLE;
        titleBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void initViews() {
        // The default chain, initViews to onInitialize to onInit to initContent to setupWebView,
        // ends in an empty method. A subclass that overrides any link without calling super cuts
        // off the links after it.
        onInitialize();
    }

    public void onInitialize() {
        onInit();
    }

    public void onInit() {
        initContent();
    }

    public void initContent() {
        setupWebView();
    }

    public void setupWebView() {
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            updateTitleBar();
        }
    }

    public void setTitleTextSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateTitleBar();
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateTitleBar();
    }

    public void setShowCloseButton(boolean visible) {
        setCloseVisible(visible);
    }

    public void setBackPressCancelable(boolean cancelable) {
        backPressCancelable = cancelable;
    }

    public void setTouchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        setBackPressCancelable(enabled);
    }

    @Override
    public void onBackPressed() {
        // When true, Back ends the dialog just like the close button does.
        if (backPressCancelable) {
            close();
        }
    }

    /** The close button's action; closes at once unless a subclass asks first. */
    public void showExitConfirm() {
        // By default the close button ends the dialog with no prompt.
        close();
    }

    /** True sets the window to exactly getLayoutWidth × getLayoutHeight (full screen stays whole). */
    public boolean useCustomLayoutSize() {
        return false;
    }

    public void applyLayoutParams() {
        // A full-screen dialog keeps the theme's size even when a subclass asks for its own.
        if (useCustomLayoutSize() && !isFullScreen()) {
            // Called from show, after super.show, so the window already exists.
            getWindow().setLayout(getLayoutWidth(), getLayoutHeight());
        }
    }

    public void applyDimBackground() {
        // The alpha byte 0x99 is 153 of 255, so this is black at about 60% opacity.
        rootView.setBackgroundColor(Color.parseColor("#99000000"));
    }

    public int getTopOffset() {
        return 0;
    }

    public int getContentGravity() {
        return Gravity.CENTER;
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Does nothing once the dialog was closed (a hook may close it before it shows). */
    @Override
    public void show() {
        // A hook that closed the dialog during initialize makes the later show call do nothing, so
        // no closed window appears.
        if (isFinished()) {
            return;
        }
        super.show();
        applyLayoutParams();
        // Marked showing only after the window is up and resized.
        state = Constants.viewShowing;
    }

    @Override
    public void onShown() {
        onStartup();
    }

    public void onStartup() {
    }

    /** Ends the dialog and takes it out of its activity's stack. */
    public void close() {
        // Leaves the stack first, then runs the release chain that ends in dismiss.
        DialogStackManager.remove(activity, this);
        release();
    }

    public void dismissDialog() {
        close();
    }

    @Override
    public void release() {
        // By default the chain onRelease to onClosed to onDetach ends the dialog. An override that
        // skips super leaves the state unchanged and the window open.
        onRelease();
    }

    public void onRelease() {
        onClosed();
    }

    public void onClosed() {
        onDetach();
    }

    public void onDetach() {
        // The state is set before dismissing, so any later show returns at once. A dialog that
        // never showed only changes state and is not dismissed.
        state = Constants.viewClosing;
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean isFinished() {
        return state == Constants.viewClosing;
    }

    /**
     * The stack manager's callbacks default to doing nothing; subclasses override the ones they
     * need.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void prepareForDismiss() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
