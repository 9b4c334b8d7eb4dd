/*
 * Keeps http and https navigation inside the WebView and hands every other scheme to the system as
 * an intent. Each page start, and each navigation left to the WebView, first injects cookies
 * through WebUtils.injectCookie. The constructor's context is used both for cookie injection and
 * to start the sms and external intents. SSL errors are logged and the load is cancelled.
 */
package com.calvero.client.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.calvero.common.utils.NtsLog;

/**
 * rewrite web client.
 */
public class AbstractWebClient extends WebViewClient {
    /**
     * 日志TAG
     */
    private static final String TAG = "AbstractWebClient# ";

    private String httpScheme = "http";
    private String httpsScheme = "https";
    private String smsScheme = "sms";
    private Context context;

    public AbstractWebClient(Context context) {
        this.context = context;
    }


    private boolean handleUri(Uri uri) {
        NtsLog.infoAll(TAG, "handleUri:", uri.toString());
        String scheme = uri.getScheme();
        if (smsScheme.equalsIgnoreCase(scheme) || httpScheme.equalsIgnoreCase(scheme)
                || httpsScheme.equalsIgnoreCase(scheme)) {
            // scheme cannot be null here, because one of the equalsIgnoreCase checks above has
            // just matched it.
            if (scheme.equalsIgnoreCase(smsScheme)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    NtsLog.errorAll(TAG + "handleUri: host sms intent exception ", e.toString());
                }
                return true;
            }
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            NtsLog.errorAll(TAG + "handleUri: host https intent exception ", e.toString());
        }
        return true;
    }

    /**
     * @param view web view
     * @param url  web url
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cookies for this URL are injected each time a page starts loading in the WebView.
        WebUtils.injectCookie(context, url, view);
    }

    /**
     * @param view    web view
     * @param request request
     * @param error   error
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * @param view    web view
     * @param handler WebView.SslErrorHandler
     * @param error   error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (error != null) {
            NtsLog.errorAll(TAG, "onReceivedSslError error:", error.toString());
        }
        // Cancelling stops the load instead of continuing past the certificate error; a null error
        // only skips the log line, not the cancel.
        handler.cancel();
    }

    /**
     * @param view    web view
     * @param request request
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Request-based overload for API 24 and up. A URL not taken over gets its cookies before
        // the default handling lets the WebView load it.
        if (handleUri(request.getUrl())) {
            return true;
        }
        WebUtils.injectCookie(context, request.getUrl().toString(), view);
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * @param view web view
     * @param url  web url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // String overload: parses the URL and follows the same path as the request-based overload.
        if (handleUri(Uri.parse(url))) {
            return true;
        }
        WebUtils.injectCookie(context, url, view);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
