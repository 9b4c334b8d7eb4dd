/*
 * Drives the web screen opened by the main activity's OpenPlatWebUrl, and reaches it through the
 * activity started by that call. The first test checks the loaded URL, the title, the requested
 * orientation and the JavaScript bridge methods for parameters, clipboard and close. The second
 * test checks that the WebChromeClient's fullscreen video path hides the WebView and can be
 * entered again after leaving it.
 */
package com.calvero.client.ui.web;

import static com.calvero.client.ui.UiTestSupport.started;
import static com.calvero.client.ui.UiTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;
import com.zaltaza.tk.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** MainActivity.OpenPlatWebUrl: the web screen and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatWebActivityTest {

    @Test
    public void openPlatWebUrlLoadsThePageWithItsTitleAndTheBridgeAnswers() throws Exception {
        MainActivity main = startMain();
        // The URL carries isPortrait=1, and the screen is expected to request portrait
        // orientation.
        String url = "https://help.gamevendor.example/faq?isPortrait=1";
        main.OpenPlatWebUrl(url, "Help");
        PlatWebActivity web = started(main, PlatWebActivity.class);

        WebView view = web.findViewById(RUtil.getViewId(web, "nt_web_webview"));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("Help", ((TextView) web.findViewById(RUtil.getViewId(web, "nt_web_title_tv"))).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());

        // the page's calls on window.ntAndroidWeb
        PlatWebPlugin bridge = (PlatWebPlugin) shadowOf(view).getJavascriptInterface("ntAndroidWeb");
        // getCpCustomParams returns JSON text whose title is the one passed to OpenPlatWebUrl.
        assertEquals("Help", new JSONObject(bridge.getCpCustomParams()).getString("title"));
        // The clipboard receives the trimmed text, but the toast shows the untrimmed argument
        // followed by " Copied.", which gives two spaces before the word.
        bridge.toCopy(" 8K2M4Q ");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8K2M4Q", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(" 8K2M4Q  Copied.", ShadowToast.getTextOfLatestToast());
        // webClose finishes the activity, which isFinishing then reports.
        bridge.webClose();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aVideoEntersFullscreenAgainAfterLeavingIt() {
        MainActivity main = startMain();
        main.OpenPlatWebUrl("https://help.gamevendor.example/faq", "Help");
        PlatWebActivity web = started(main, PlatWebActivity.class);
        WebView view = web.findViewById(RUtil.getViewId(web, "nt_web_webview"));
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        View video = new View(web);

        // The custom view callback is an empty lambda because it is never checked.
        chrome.onShowCustomView(video, () -> { });
        chrome.onHideCustomView();
        // Hiding detaches the video view; a view that still had a parent would throw
        // IllegalStateException when added again by the next show.
        assertNull(video.getParent());
        chrome.onShowCustomView(video, () -> { });
        // While a custom view is shown, the WebView is set to GONE and removed from its parent.
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.getParent());
    }
}
