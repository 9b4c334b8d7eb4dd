package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.error.ErrorUtils;

/**
 * Opens a page's "usdkultra:" link inside this app: DeepSActivity takes it (its intent filter).
 */
public class SchemeLauncher {

    public static void launch(Activity activity, Uri uri) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
