/*
 * A window dialog that hides the soft keyboard, requests a fullscreen window and resizes itself on
 * show based on display metrics. The computed width and height are cached in static fields shared
 * by all instances and subclasses. show applies them scaled by 1.1 and 1.15, unless isFullScreen
 * returns true, in which case the window fills the screen.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScaledDialog extends BaseWindowDialog {

    /**
     * Reference density. The scale is 480 divided by densityDpi, capped at 1.
     */
    private static final float DEFAULT_DENSITYDPI = 480f;
    private static final float DEFAULT_HEIGHT = 330f;
    private static final float DEFAULT_WIDTH = 330f;

    /** Cached layout width in pixels. */
    private static int WIDTH;

    /** Cached layout height in pixels. */
    private static int HEIGHT;

    /**
     * Read from the context's resources in each constructor, before init runs.
     */
    public final DisplayMetrics displayMetrics;

    public Context mContext;

    public ScaledDialog(Context context) {
        super(context);
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    public ScaledDialog(Context context,
                        int theme) {
        super(context, theme);
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    public ScaledDialog(Context context,
                        boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        init();
    }

    /**
     * Called from every constructor after super, once the dialog's window exists.
     */
    private void init() {
        //  设置键盘隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //设置全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     *  dp转换像素
     */
    public int dp2px(float dpValue) {
        // Truncates toward zero: 3 dp at density 1.5 gives 4 px.
        return (int) (dpValue * displayMetrics.density);
    }

    /**
     * Gets the layout height.适应实际的分辨率
     */
    public int getLayoutHeight() {
        // The result is raised to at least 860 px, then capped at the shorter screen side.
        // Example: 720x1280 at 320 dpi, density 2: scale 1, and 720 × 0.8 = 576 beats 330 dp =
        // 660, so 576. That is raised to 860, then capped to 720.
        if (HEIGHT > 0) {
            return HEIGHT;
        }
        float widthPixels = displayMetrics.widthPixels;
        float heightPixels = displayMetrics.heightPixels;
        float dpiScale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        if (dpiScale > 1) {
            // dpi < 480 时取 1
            dpiScale = 1;
        }
        int minSize = (int)Math.min(widthPixels, heightPixels);
        // 设置各个分辨率下的高度, 取dpi 和 设定的高度（最小屏幕的0.8）中较小的
        HEIGHT = (int) Math.min(minSize * dpiScale * 0.8, dp2px(DEFAULT_HEIGHT));
        if (HEIGHT < 860){
            HEIGHT = 860;
        }
        if (HEIGHT > minSize) {
            HEIGHT = minSize;
        }
        return HEIGHT;
    }

    /**
     * Gets the layout width.适应实际的分辨率
     */
    public int getLayoutWidth() {
        // Below 860 the width becomes 946 (860 × 1.1) before the same cap. On a 1080 px short side
        // at density 3, 1080 × 0.9 = 972 beats 990 and is kept.
        if (WIDTH > 0) {
            return WIDTH;
        }
        float widthPixels = displayMetrics.widthPixels;
        float heightPixels = displayMetrics.heightPixels;
        float dpiScale = DEFAULT_DENSITYDPI / displayMetrics.densityDpi;
        if (dpiScale > 1) {
            // dpi < 480 时取 1
            dpiScale = 1;
        }
        int minSize = (int)Math.min(widthPixels, heightPixels);
        // 设置各个分辨率下的宽度, 取dpi 和 设定的宽度（最小屏幕的0.9）中较小的
        WIDTH = (int) Math.min(minSize * dpiScale * 0.9, dp2px(DEFAULT_WIDTH));
        if (WIDTH < 860) {
            WIDTH = (int) (860 * 1.1f);
        }
        if (WIDTH > minSize) {
            WIDTH = minSize;
        }
        return WIDTH;
    }

    /**
     * An override that returns true makes show fill the screen.
     */
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void show() {
    	super.show();
    	if (!isFullScreen()) {
            // The window size is set after super.show(). With width 972 and height 864 the window
            // becomes 1069 by 993 px, which is larger than the computed sizes.
            getWindow().setLayout((int) (getLayoutWidth() * 1.1), (int) (getLayoutHeight() * 1.15));
        } else {
    		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	}
    }
}
