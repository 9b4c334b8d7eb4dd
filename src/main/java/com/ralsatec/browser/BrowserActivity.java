/*
 * Hosts the browser dialog. start builds an intent with the JSON and an optional web id, posting
 * to the main looper when called from another thread. onCreate checks and parses the JSON, sets
 * the orientation and then calls Browser.showDialog with the callbacks stored in SdkContext, so
 * those must be set before start. File-chooser results arriving here are forwarded to Browser, and
 * onDestroy reports the close to the new-style callback.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.SdkContext;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {
    private static final String TAG = "framelib." + BrowserActivity.class.getSimpleName();
    private static final String EXTRA_JSON_STR = "jsonStr";
    private static final String EXTRA_WEB_ID = "webId";

    private String webId;

    public static void start(final Context context, final String webId, final String jsonStr) {
        Runnable launch = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(EXTRA_JSON_STR, jsonStr);
                // An empty webId is left out of the extras, so onCreate reads it back as null.
                if (!TextUtils.isEmpty(webId)) {
                    intent.putExtra(EXTRA_WEB_ID, webId);
                }
                context.startActivity(intent);
            }
        };

        // Matching loopers means the caller is already on the main thread, so the intent starts at
        // once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            launch.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(launch);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Browser.dispatchActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Every early finish below skips showDialog and notifies no callback.
        if (intent == null) {
            Log.d(TAG, "intent is null..finish");
            finish();
            return;
        }
        String jsonStr = intent.getStringExtra(EXTRA_JSON_STR);
        webId = intent.getStringExtra(EXTRA_WEB_ID);
        if (TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "jsonStr is null..finish:" + jsonStr);
            finish();
            return;
        }
        try {
            BrowserUrlInfo info = BrowserUrlInfo.parse(new JSONObject(jsonStr));
            int typeId = info.getOrientation();
            // A non-zero orientation locks to sensor portrait and zero locks to sensor landscape:
            // 1 gives portrait, 0 gives landscape.
            if (typeId != 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Throwable e) {
            Log.d(TAG, "parse jsonStr is error..finish:" + jsonStr);
            e.printStackTrace();
            finish();
            return;
        }

        Log.d(TAG, "start open browser");
        Browser.showDialog(this,
                webId,
                jsonStr,
                SdkContext.getInstance().getBrowserCallback(),
                SdkContext.getInstance().getBrowserNewCallback());
    }

    @Override
    public void onDestroy() {
        // webId may be null here when the activity was started from the JSON path.
        super.onDestroy();
        IBrowserNewCallback callback = SdkContext.getInstance().getBrowserNewCallback();
        if (callback != null) {
            callback.onClosed(webId);
        }
    }
}
