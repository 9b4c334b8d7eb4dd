/*
 * Gives an app's own Application a single startup call plus plugin-info lookup and download
 * control. onCreate runs the same steps SdkApplication splits across attachBaseContext and
 * onCreate, in this order: helpers, config, error reporting, SdkContext, plugin loading and ATTACH
 * callbacks, then CREATE callbacks, analytics and HTTP pre-init. Download listeners are wrapped in
 * adapters kept in a map, so the same caller listener can later be unregistered.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.ErrorReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.utils.AppInitHelper;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.SdkErrorTips;

import java.util.HashMap;
import java.util.Map;

public class HotfixSdk {

    private volatile static HotfixSdk instance = null;

    /**
     * Maps each caller listener to the adapter actually registered with DownloadManager;
     * unregistering needs that exact adapter instance, which only this map holds. Keys compare by
     * the listener's equals and hashCode.
     */
    private Map<IDownloadListener, DownloadListener> mListenerMap = new HashMap<>();

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Called during onCreate and empty here, unlike SdkApplication, whose channel hook attaches
     * the CALVERO SDK.
     */
    public void adapterChannelApi() {

    }

    public void adapterPluginApi() {

    }

    /**
     * 获取插件信息
     */
    public void getPluginInfo(Context context,HashMap<String, Object> updateParams, ICommonListener listener) {
        // Delegates straight to HttpApi; the outcome reaches the caller only through listener.
        HttpApi.getInstance().getPluginInfo(context,updateParams, listener);
    }

    public void onCreate(Application application) {
        Log.d("frameLib.app", "attach");
        // Unlike SdkApplication, this path has no MultiDex.install and no CALVERO callbacks.
        AppInitHelper.init(application);

        CompatHelper.getInstance().init(application);
        CloudClientSdk.getInstance().setApplicationContext(application);
        Log.d("frameLib.app", "attach eus.i");
        CryptoUtils2.init();
        Log.d("frameLib.app", "attach cu.i");
        SdkConfig.getInstance().init(application);
        ErrorReporter.getInstance().init(application);
        adapterChannelApi();
        // The package name is stored before initContext, the same order SdkApplication uses.
        SdkContext.getInstance().setPackageName(application.getPackageName());
        SdkContext.getInstance().initContext(application);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(application);
        // Plugin ATTACH callbacks run only after initPlugin; any Exception from a plugin is logged
        // and swallowed so startup goes on.
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, application);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // Set here, as in SdkApplication.onCreate, before onAppCreate and the plugin CREATE
        // callbacks.
        SdkErrorTips.applicationDeclared = true;

        SdkContext.getInstance().onAppCreate(application);

        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, application);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        Analytics.start(application.getApplicationContext());

        HttpApi.getInstance().preInit(application.getApplicationContext());

    }


    /**
     * 注册下载的监听
     */
    public void registerDownloadListener(IDownloadListener listener) {
        if (listener != null) {
            // Adapter that turns DownloadInfo callbacks into URL-keyed IDownloadListener calls;
            // progress passes downloaded and total length, and success passes the file's absolute
            // path.
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onStart(DownloadInfo taskInfo) {
                    listener.onStart(taskInfo.getUrl());
                }

                @Override
                public void onDownloadSuccess(DownloadInfo taskInfo) {
                    listener.onDownloadSuccess(taskInfo.getUrl(), taskInfo.getFile().getAbsolutePath());
                }

                @Override
                public void onDownloading(DownloadInfo taskInfo) {
                    listener.onDownloading(taskInfo.getUrl(), taskInfo.getDownloadedLength(), taskInfo.getLength());
                }

                @Override
                public void onDownloadFailed(DownloadInfo taskInfo) {
                    listener.onDownloadFailed(taskInfo.getUrl(), taskInfo.getErrCode());
                }

                @Override
                public void onDownloadCancel(DownloadInfo taskInfo) {
                    listener.onDownloadCancel(taskInfo.getUrl());
                }
            };
            mListenerMap.put(listener, downloadListener);
            DownloadManager.getInstance().registerDownloadListener(downloadListener);
        }
    }

    /**
     * 解除注册下载的监听
     */
    public void unRegisterDownloadListener(IDownloadListener listener) {
        // Null or never-registered listeners are ignored; removing the entry also drops the map's
        // reference to the adapter.
        if (listener != null && mListenerMap.containsKey(listener)) {
            DownloadListener remove = mListenerMap.remove(listener);
            DownloadManager.getInstance().unRegisterDownloadListener(remove);
        }
    }

    /**
     * 开始下载
     * The file goes where DownloadManager keeps its downloads (onDownloadSuccess gives the path);
     * with no MD5 known, none is checked.
     */
    public void startTask(Context context, String url, String savePath) {
        DownloadManager.getInstance().startTask(context, url, "");
    }

}
