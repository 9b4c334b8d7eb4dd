/*
 * Resolves the URL a browser page should open. It fetches web info for a given URL through HttpApi
 * and parses the JSON reply into BrowserUrlInfo. A ThreadUtils task then decides whether to append
 * activity data before handing the final URL to the callback. Request, parse and empty-URL
 * failures all end in callback.onFailed with the code string "error".
 */
package com.ralsatec;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.browser.ActivityUtils;
import com.ralsatec.browser.BrowserUrlInfo;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.ThreadUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MainLandSdk {


    /**
     * 请求web的信息 URL
     */
    public static void getBrowserUrl(final Activity activity, final String url, final IBrowserCallback callback) {
        HttpApi.getInstance().getWebInfo(activity, url, new IGetWebInfo() {
            @Override
            public void onSuccess(String response) {
                // A parse failure is reported on whichever thread delivered the response, whereas
                // a request failure below is posted to the UI thread.
                try {
                    JSONObject jsObj = new JSONObject(response);
                    BrowserUrlInfo info = BrowserUrlInfo.parse(jsObj);
                    makeBrowserUrl(activity, info, callback);
                }catch (Throwable e){
                    e.printStackTrace();
                    callback.onFailed("error", e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, final String msg) {
                // runOnUiThread makes this failure callback run on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed("error", msg);
                    }
                });

            }
        });
    }



    /**
     * 构建URL
     */
    private static void makeBrowserUrl(final Activity activity, final BrowserUrlInfo info, final IBrowserCallback callback) {
       // The URL is built inside a ThreadUtils task, so onSuccess and onFailed from here run on
       // that task's thread, not through runOnUiThread.
       ThreadUtils.execute(new Runnable() {
           @Override
           public void run() {
               String activityParams = null;
               // mode == 1 : append参数  其他 : 直接打开
               if (info.getMode() == 1) {
                   // Activity info is URL-encoded here but appended only if the URL later proves
                   // to be http or https.
                   activityParams = URLEncoder.encode(ActivityUtils.getActivityInfo(activity));
               }
               String url = info.getUrl();
               if(TextUtils.isEmpty(url)) {
                   callback.onFailed("error", "url is null");
                   return;
               }
               // host holds the URL's scheme; any other scheme skips appending and gets the URL
               // unchanged.
               String host = Uri.parse(url).getScheme();
               if("http".equals(host) || "https".equals(host)) {
                   String dataParam = Uri.parse(url).getQueryParameter("data");
                   // An existing data parameter wins. For example, a path p?k=1 becomes
                   // p?k=1&data=<info>, a bare p becomes p?&data=<info>, and p?data=x is returned
                   // as is.
                   if (!TextUtils.isEmpty(activityParams) && TextUtils.isEmpty(dataParam)) {
                       if (url.contains("?")) {
                           callback.onSuccess(url + "&data=" + activityParams);
                       } else {
                           callback.onSuccess(url + "?&data=" +  activityParams);
                       }
                       return;
                   }
               }

               // Reached when mode is not 1, activity info is empty, the scheme is not http(s), or
               // data is already present.
               callback.onSuccess(info.getUrl());
           }
       });
    }





}
