/*
 * Dialog that shows a protocol page, whose title and URL arrive as arguments, in a WebView under a
 * thin divider. readArguments fills the title and URL, and createContentView builds the WebView.
 * setupWebView needs both of those done first, because it configures that WebView and loads the
 * URL. The page stays hidden until it finishes loading plus 300 ms, or until a 3 s timer fires.
 * The dialog size comes from the screen's shorter side, is cached in static fields, and show()
 * scales it by orientation.
 */
package com.ralsatec.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsatec.utils.CallbackTimer;
import com.ralsatec.utils.ResourceUtils;

import java.util.Map;

/**
 * 额外协议 WebDialog
 * 
 */
public class ProtocolWebDialog extends BaseDialog {

	/**
	 * Created in createContentView; setupWebView and every callback use this same instance.
	 */
	private WebView webView;
	/**
	 * Reveals the page if loading never finishes; cancelled once the page has finished.
	 */
	private CallbackTimer timer;
	private String protocolTitle;
	private String protocolUrl;

	/**
	 * Static, so the first computed size is reused by every later instance and never recomputed,
	 * even after a rotation.
	 */
	private static int cachedLayoutWidth = 0, cachedLayoutHeight = 0;
	private static final float DESIGN_WIDTH_DP = 720, MAX_WIDTH_DP = 360,
			MAX_HEIGHT_DP = 280;

	public ProtocolWebDialog(Activity activity) {
		this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
	}

	public ProtocolWebDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
	}

	@Override
	public int getLayoutHeight() {
		if (cachedLayoutHeight > 0) {
			return cachedLayoutHeight;
		}
		// The scale is 720 divided by densityDpi, capped at 1: at 480 dpi that is 1.5, clamped to
		// 1, so it only shrinks the size on screens above 720 dpi.
		float density = DESIGN_WIDTH_DP / displayMetrics.densityDpi;
		if (density > 1.0f) {
			density = 1.0f;
		}
		// Example: a 1080x2340 screen at 480 dpi gives 1080 * 1 * 0.8 = 864 px before the 280 dp
		// cap and the clamp to the shorter side.
		int minSize = Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		// 以最短边的80%来计算高度
		cachedLayoutHeight = (int) (minSize * density * 0.8);
		// 限制高度最大值
		cachedLayoutHeight = Math.min(cachedLayoutHeight,
				dp2px(MAX_HEIGHT_DP));
        // 如果高度超越最短边，则直接返回最短边
		if (cachedLayoutHeight > minSize) {
            cachedLayoutHeight = minSize;
        }
		return cachedLayoutHeight;
	}

	@Override
	public int getLayoutWidth() {
		if (cachedLayoutWidth > 0) {
			return cachedLayoutWidth;
		}
		float density = DESIGN_WIDTH_DP / displayMetrics.densityDpi;
		if (density > 1.0f) {
			density = 1.0f;
		}
		// Same scheme as the height at 90%: the 1080 px example gives 972 px before the 360 dp
		// cap.
		int minSize = Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		// 以最短边的90%来计算宽度
		cachedLayoutWidth = (int) (minSize * density * 0.9);
		// 限制宽度最大值
		cachedLayoutWidth = Math.min(cachedLayoutWidth, dp2px(MAX_WIDTH_DP));
        // 如果宽度大于屏幕最小尺寸
		if(cachedLayoutWidth > minSize) {
            cachedLayoutWidth = minSize;
        }
		return cachedLayoutWidth;
	}

	@Override
	public View createContentView() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(activity);
		LinearLayout.LayoutParams layoutWidth = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// These margins are raw pixels, whereas the divider height goes through dp2px.
		layoutWidth.setMargins(10, 0, 10, 10);
		webView.setLayoutParams(layoutWidth);
		View line = new View(activity);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1.0f)));
		line.setBackgroundColor(Color.parseColor("#E7E7E7"));
		ll.addView(line);
		ll.addView(webView);
		return ll;
	}

	@Override
	public int getContentGravity() {
		return 0;
	}

	@Override
	public void readArguments(Map<String, Object> arguments) {
		super.readArguments(arguments);
		// Arguments are cast straight to String, so a value of any other type throws
		// ClassCastException here.
		this.protocolTitle = (String) getArgument("protocol_title");
		this.protocolUrl = (String) getArgument("protocol_url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setupWebView() {
		timer = new CallbackTimer();
		setTitle(this.protocolTitle);
		setTitleTextSize(17.0f);
		// A transparent background plus the script run in onPageFinished let the dialog's own
		// background show through the page.
		webView.setBackgroundColor(0);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setSupportZoom(true); // 支持缩放
		settings.setBuiltInZoomControls(true); // 设置出现缩放工具
		settings.setLoadWithOverviewMode(true); // 自适应屏幕
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置webview不加载缓存
		// Appends a fixed suffix to the default user agent so served pages can recognise this
		// WebView.
		settings.setUserAgentString(settings.getUserAgentString() + "/husdk");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLongClickable(true);
		// Consuming long clicks stops the WebView's own long-press handling, such as text
		// selection.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v1) {
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		});
		webView.loadUrl(this.protocolUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clears the body background after each load, then waits 300 ms before cancelling
				// the timeout and revealing the page.
				webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						timer.cancel();
						webView.setVisibility(View.VISIBLE);
					}
				}, 300L);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Every navigated link is loaded inside this same WebView instead of being handed
				// to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// Hidden until onPageFinished or the 3000 ms timeout, whichever comes first, makes it
		// visible.
		webView.setVisibility(View.INVISIBLE);
		timer.schedule(3000L, new CallbackTimer.TimeoutCallback() {
			@Override
			public void onTimeout() {
				webView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the topmost stacked dialog and shows the next one down, instead of the
		// default dismiss.
		DialogStackManager.closeTop(activity);
		DialogStackManager.showTop(activity);
	}

	@Override
	public void show() {
		super.show();
		Configuration cfg = activity.getResources().getConfiguration();
		// Landscape stretches the cached width by 1.6 (900 px becomes 1440), portrait narrows it
		// to 0.95; both raise the height by 1.15, and other orientations keep the size
		// super.show() left.
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout(
					(int) (getLayoutWidth() * 1.6),
					(int) (1.15 * getLayoutHeight()));
		} else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(
					(int) (getLayoutWidth() * 0.95),
					(int) (1.15 * getLayoutHeight()));
		}
	}
}
