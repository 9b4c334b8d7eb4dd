package com.ralsatec.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * One page of the in-app browser (BrowserWebView stacks them: a "second page" link opens another).
 */
public class WebViewHolder extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewHolder(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(settings.getUserAgentString() + "/husdk");
    }
}
