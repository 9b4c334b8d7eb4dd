/*
 * Shows a notice whose title and description come from resource strings, with one confirm button
 * that counts down from 10. Pressing the button, or letting the count reach zero, runs
 * logoutAndLogin. That stops the timer, closes every stacked dialog without a back press, records
 * the trigger type, then logs out and starts login again. The countdown starts in onInitialize and
 * stops in onDetachedFromWindow; a Timer thread posts each tick to handler. Width and height come
 * from display metrics and are cached in static fields.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.Analytics;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Timer;
import java.util.TimerTask;

public class KickOffDialog extends BaseDialog{

    /**
     * Reference density. The size scale is 720 divided by densityDpi, capped at 1, so only screens
     * denser than 720 dpi shrink the dialog.
     */
    private static final float DEFAULT_DENSITYDPI_720 = 720f;
	private static final float MAX_WIDTH_DP = 400;
	private static final float MAX_HEIGHT_DP = 650;
	private static final int COUNTDOWN_SECONDS = 10;
    /**
     * Static, so the first computed size is reused by every later instance. A value of 0 means it
     * has not been computed yet.
     */
    private static int cachedLayoutHeight, cachedLayoutWidth;
    private FancyButton confirmButton;
    private Timer countdownTimer = null;
	/**
	 * Per instance, and set back to 10 only when it reaches 0.
	 */
	private int countdownSeconds = COUNTDOWN_SECONDS;

	public KickOffDialog(Activity activity) {
		this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
	}

	public KickOffDialog(Activity activity, int themeResourceId) {
		super(activity, themeResourceId);
	}

	/**
	 * Stops the timer first, so no later tick can fire a second logout. Passing false means
	 * closing the dialogs does not press back on the activity.
	 */
	private void logoutAndLogin(int kickOffType) {
		try {
			stopCountdown();
			DialogStackManager.dismissAllAndBack(activity, false);
			// 0 手动点击 1 倒计时结束自动触发
			Analytics.recordKickOff(activity, kickOffType);

			RalsaTec.getInstance().logout(activity);
			RalsaTec.getInstance().login(activity);

		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	/**
	 * Cancels any running timer so that only one schedules ticks. The task runs at once and then
	 * every second on the Timer thread. Trace: the first tick shows 9, and the tenth brings the
	 * count to 0, restores the plain label and calls logoutAndLogin(1), about nine seconds after
	 * start. Exceptions inside a tick are swallowed.
	 */
	private void startCountdown() {
		stopCountdown();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The decrement, the label change and the zero check all run in the Runnable
				// posted to handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							countdownSeconds--;
							confirmButton.setText(String.format(
									ResourceUtils.getString(activity, "hu_text_i_know_with_count_down"),
									countdownSeconds
							));
							if (countdownSeconds == 0) {
								confirmButton.setText(ResourceUtils.getString(activity, "hu_text_i_know"));
								countdownSeconds = COUNTDOWN_SECONDS;
								logoutAndLogin(1);
							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		countdownTimer = new Timer();
		countdownTimer.schedule(task, 0, 1000);
	}

	/**
	 * purge and cancel discard the queued tasks and end the timer. Setting the field to null makes
	 * a repeat call a no-op.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.purge();
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Builds the view tree in code: a vertical root holding a 1 dp separator, a scrolling
	 * description and the button row. Heights come from weights 0.1, 150 and 50, and the separator
	 * also keeps its fixed 1 dp. Leftover space is therefore split about 3 to 1 between the
	 * description and the buttons.
	 */
	@Override
	public View createContentView() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 分隔线
		View view = new View(activity);
		LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.1f);
		lpView.height = dp2px(1);
		view.setLayoutParams(lpView);
		view.setBackgroundColor(ResourceUtils.getColorValue(activity, "hu_page_line_bg_color"));
		// 分隔线以下的确认按钮
		LinearLayout buttonRow = new LinearLayout(activity);
		buttonRow.setGravity(Gravity.CENTER);
		buttonRow.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 50);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		// Horizontal padding is in dp; vertical padding is 15 raw pixels.
		buttonRow.setPadding(dp2px(30), 15, dp2px(30), 15);

		confirmButton = new FancyButton(activity);
		confirmButton.setText(ResourceUtils.getString(activity, "hu_text_i_know"));
		// Example at density 2: the layout width must be at least 600 px to get a 560 px button.
		// Narrower layouts stretch the button across the row.
		int buttonWidth = getLayoutWidth() >=  dp2px(300) ? dp2px(280) : ViewGroup.LayoutParams.MATCH_PARENT;
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, dp2px(40)));
		confirmButton.setPadding(20, 20, 20, 20);
		confirmButton.setRadius(15);
		confirmButton.setBorderWidth(1);
		confirmButton.setBorderColor(ResourceUtils.getColorValue(activity, "hu_protocol_border_color"));
		confirmButton.setBackgroundColor(ResourceUtils.getColorValue(activity, "hu_protocol_border_color"));
		confirmButton.setFocusBackgroundColor(ResourceUtils.getColorValue(activity, "hu_protocol_pressed_color"));
		confirmButton.setTextColor(ResourceUtils.getColorValue(activity, "hu_protocol_bg_color"));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmButton.applyStyle();
		confirmButton.setTextGravity(Gravity.CENTER);//	直接居中显示
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutAndLogin(0);
			}
		});
		buttonRow.addView(confirmButton);
		// 被踢下线说明
		ScrollView scrollView = new ScrollView(activity);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 150);
		scrollParams.setMargins(dp2px(0), dp2px(8), dp2px(0), dp2px(0));
		scrollView.setLayoutParams(scrollParams);

		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(dp2px(30), dp2px(0), dp2px(30), dp2px(8));
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout);

		TextView descView = new TextView(activity);
		LinearLayout.LayoutParams lpDescView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpDescView.setMargins(0, 0, 0, dp2px(12));
		descView.setLayoutParams(lpDescView);
		descView.setText(ResourceUtils.getString(activity, "hu_text_kick_off_desc"));
		descView.setTextColor(ResourceUtils.getColorValue(activity, "hu_protocol_sub_txt_color"));
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		layout.addView(descView);

		root.addView(view);
		root.addView(scrollView);
		root.addView(buttonRow);

		return root;
	}

	@Override
	public int getTopOffset() {
		return 0;
	}

	/**
	 * Sets the title and starts the countdown here rather than in show, so ticking begins once the
	 * dialog is initialized.
	 */
	@Override
	public void onInitialize() {
		try {
			setTitle(ResourceUtils.getString(activity, "hu_text_kind_tips"));
			startCountdown();
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

    /**
     * Gets the layout height.适应实际的分辨率
     */
    @Override
    public int getLayoutHeight() {
        // Example: a 1080x2340 screen at 480 dpi and density 3 gives scale 1.5, capped to 1. The
        // shorter side is 1080, and 1080 × 0.65 = 702 beats 650 dp = 1950 px, so the height is
        // 702. Using the shorter side makes the result the same in either orientation.
        if (cachedLayoutHeight > 0) {
            return cachedLayoutHeight;
        }
        float widthPixels = (float) displayMetrics.widthPixels;
        float heightPixels = (float) displayMetrics.heightPixels;
        float widthDp = DEFAULT_DENSITYDPI_720 / displayMetrics.densityDpi;
        if (widthDp > 1) {
            // dpi < 720 时取 1
            widthDp = 1;
        }
        int minSize = (int)Math.min(widthPixels, heightPixels);
        // 设置各个分辨率下的高度, 取dpi 和 设定的高度（最小屏幕的0.65）中较小的
		cachedLayoutHeight = (int) Math.min(minSize * widthDp * 0.65, dp2px(MAX_HEIGHT_DP));
        if (cachedLayoutHeight > minSize) {
            cachedLayoutHeight = minSize;
        }
        return cachedLayoutHeight;
    }

    /**
     * Gets the layout width.适应实际的分辨率
     */
    @Override
    public int getLayoutWidth() {
        // Same screen: 1080 × 0.9 = 972 beats 400 dp = 1200 px, so the width is 972. At 960 dpi
        // the scale would be 0.75, giving 729.
        if (cachedLayoutWidth > 0) {
            return cachedLayoutWidth;
        }
        float widthPixels = (float) displayMetrics.widthPixels;
        float heightPixels = (float) displayMetrics.heightPixels;
        float widthDp = DEFAULT_DENSITYDPI_720 / displayMetrics.densityDpi;
        if (widthDp > 1) {
            // dpi < 720 时取 1
            widthDp = 1;
        }
        int minSize = (int)Math.min(widthPixels, heightPixels);
        // 设置各个分辨率下的宽度, 取dpi 和 设定的宽度（最小屏幕的0.9）中较小的
		cachedLayoutWidth = (int) Math.min(minSize * widthDp * 0.9, dp2px(MAX_WIDTH_DP));
        if (cachedLayoutWidth > minSize) {
            cachedLayoutWidth = minSize;
        }
        return cachedLayoutWidth;
    }

    @Override
    public void show() {
        // Records the analytics event only after super.show() returns.
        super.show();
        Analytics.recordDialogShown(activity);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the timer when the window goes away, so ticks no longer update the button or
        // trigger logout.
        stopCountdown();
        super.onDetachedFromWindow();
    }

}
