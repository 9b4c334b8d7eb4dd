/*
 * Web file inputs open the system content picker, and the page's callback is parked on the hosting
 * PlatWebActivity until the result comes back. Both entry points store their own callback type and
 * share startChooser, passing different request codes so the activity knows which callback to
 * answer. Several accept types travel as one ";"-joined string that startChooser splits again into
 * EXTRA_MIME_TYPES.
 */
package com.calvero.client.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calvero.common.utils.NtsLog;

/**
 * Chrome client of the SDK web page: a page's file input opens the system picker. The chosen file
 * comes back through PlatWebActivity.onActivityResult, which answers the callback kept here in the
 * activity (uploadMessageArray for selectFileRequestCode, uploadMessage for fileReturnCode).
 */
public class BaseWebChromeClient extends WebChromeClient {
    private static final String TAG = "[BaseWebChromeClient]";

    private final Activity activity;
    private final int fileReturnCode;
    private final int selectFileRequestCode;

    public BaseWebChromeClient(Activity activity, int fileReturnCode, int selectFileRequestCode) {
        this.activity = activity;
        this.fileReturnCode = fileReturnCode;
        this.selectFileRequestCode = selectFileRequestCode;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (!(activity instanceof PlatWebActivity)) {
            // Returning false tells the WebView no chooser was shown, because no other activity
            // can receive the result.
            return false;
        }
        ((PlatWebActivity) activity).uploadMessageArray = filePathCallback;
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        startChooser(types == null ? null : TextUtils.join(";", types), selectFileRequestCode);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (activity instanceof PlatWebActivity) {
            ((PlatWebActivity) activity).uploadMessage = uploadMsg;
            startChooser(acceptType, fileReturnCode);
        }
    }

    private void startChooser(String acceptType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (acceptType != null && acceptType.contains(";")) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptType.split(";"));
        } else {
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "startChooser:", e.toString());
        }
    }
}
