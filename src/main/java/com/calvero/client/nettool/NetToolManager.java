/*
 * Runs a singleton network diagnosis that pings, and where needed traceroutes, a set of hosts, can
 * time a CDN download, and builds a JSON report that is saved and uploaded. Automatic SDK or CP
 * checks and manual SDK or CP checks each pass their own gates, then go through startCheck, which
 * writes the base and device fields and hands the host map to doCheckNet. doCheckNet runs one pool
 * task per host, and a shared CountDownLatch decides which finishing task calls finishCheck.
 * Manual checks show a progress dialog that onProgressUpdate drives from publishProgress calls.
 * The static flags sdkAutoChecking, cpAutoChecking and manualChecking stop checks from
 * overlapping, and ReportState.uploading stops uploads from overlapping.
 */
package com.calvero.client.nettool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import storage.ShareCacheUtils;

import listener.IpListener;

import app.platform.AppConstants;
import app.platform.AuthTokenStore;
import app.platform.PlatUtil;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.service.CommonService;
import com.calvero.client.nettool.Util.ReportJsonUtil;
import com.calvero.client.nettool.Util.NetCheckUtil;
import com.calvero.client.nettool.Util.NetPingUtil;
import com.calvero.client.nettool.Util.ReportState;
import com.calvero.client.nettool.Util.UploadUtil;
import com.calvero.common.nettool.TraceRoute;
import com.calvero.common.nettool.TraceRouteListener;
import com.calvero.common.nettool.TraceRouteResult;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.DownloadListener2;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.ui.CustomDialog;
import com.calvero.common.ui.ToastUtil;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 网络检测管理类
 */

public class NetToolManager extends LDNetAsyncTaskEx<String, String, String> implements IpListener, INetTool {

    public String checkType;
    private static final String TAG = "[NetToolManager]";
    /**
     * Set only by checkNetSdkManual, and read only by notifyFeedback after an SDK manual report
     * upload ends.
     */
    private volatile String questionId;
    private volatile String questionMessagesId;
    /**
     * Built lazily by getInstance; TraceRouteCallback, a static class, reaches the manager only
     * through it.
     */
    private static volatile NetToolManager instance;
    /**
     * The two auto flags are set when an auto check starts and cleared in finishCheck or in the
     * error handlers; canAutoCheck also clears sdkAutoChecking when a new count window begins.
     */
    public static volatile boolean sdkAutoChecking;
    public static volatile boolean cpAutoChecking;
    /**
     * True from the start of a manual check until its upload result dismisses the dialog or
     * cancelCheck runs; while it is set, canAutoCheck refuses every auto check.
     */
    public static volatile boolean manualChecking;
    public static volatile boolean pendingCheck;
    /**
     * The stored count is compared with a strict greater-than, so a window allows four auto
     * checks: counts 0, 1, 2 and 3 pass, and count 4 is refused.
     */
    public static volatile long maxCheckCount = 3;
    /**
     * Window measured from the time saved when the stored count became 1.
     */
    public static volatile long autoCheckIntervalMs = 5 * 60 * 1000;//5分钟
    private CustomDialog dialog;
    /**
     * Supplied through setNetMonitorInfo and used only by checkNetSdkManual; monitorInfo below
     * holds the info of the last CP auto check, for duplicate detection.
     */
    private volatile NetMonitorInfo netMonitorInfo;
    private NetMonitorInfo monitorInfo;
    private Context context;
    private volatile long lastManualCheckTime = 0;
    /**
     * Minimum gap between two accepted manual checks, enforced by isManualTooClose.
     */
    private static volatile long manualCheckIntervalMs = 2 * 60 * 1000;//2分钟
    /**
     * Root of the current report, recreated by every startCheck; ping, traceroute, CDN and IP
     * results are all written into it.
     */
    private JSONObject resultJo = null;
    /**
     * Null until showDialog runs; onProgressUpdate skips the bar and the label when no dialog has
     * been built.
     */
    private ProgressBar progressBar;
    private TextView descTextView;
    /**
     * Progress points given to the ping phase and to the traceroute phase, split evenly per host;
     * the CDN phase then sets the bar to 60 plus its own value.
     */
    private int progressTotal = 30;
    /**
     * Futures of the per-host tasks, kept so cancelCheck can interrupt them.
     */
    private List<FutureTask> tasks = new ArrayList<>();
    private long lastAutoCheckTime = 0L;
    /**
     * Minimum gap between two auto attempts, checked before the persisted count window.
     */
    private long autoCheckCooldownMs = 10000;
    /**
     * Both maps are rebuilt on every call of their builders, so each check gets a new map.
     */
    private static Map<String, String> localDomains;
    private static Map<String, String> platformDomains;
    /**
     * Serves both as the ping timeout and as the longest wait at the manual ping barrier in
     * doCheckNet.
     */
    private static int timeoutMs = 5000;
    /**
     * In auto checks, a ping average at or below this value skips the traceroute for that host.
     */
    private static float pingThreshold = 60;
    private static String separator = "|$|";
    private static int pingCount = 1;
    /**
     * Double-checked locking on the volatile instance field, so only one manager is created.
     */
    public static NetToolManager getInstance(){
        if(instance==null){
            synchronized (NetToolManager.class){
                if(instance==null){
                    instance = new NetToolManager();
                }
            }
        }
        return instance;
    }
    private NetToolManager(){}

    /**
     * Does no work itself; the real check runs in the pool tasks created by doCheckNet and reports
     * through publishProgress.
     */
    @Override
    protected String doInBackground(String... strings) {
        if (isCancelled()) {
            return "";
        }
        return "";
    }
    /**
     * Once the task completes, cancelCheck tears down any manual check that is still running.
     */
    @Override
    protected void onPostExecute(String result) {
        if (isCancelled()) {
            return;
        }
        super.onPostExecute(result);
        cancelCheck();
    }

    /**
     * Values arrive as phase, increment, and remaining count or result code. For PING and
     * TRACEROUTE the increment is added to the bar, and the label advances to the next phase when
     * the remaining count hits 0.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        if (isCancelled()) {
            return;
        }
        super.onProgressUpdate(values);
        // Example: with 3 hosts each ping adds 30/3 = 10, so the bar reaches 30; with 7 hosts each
        // adds 4, and it stops at 28.
        if (NetToolConstants.PING.equals(values[0])) {
            NtsLog.infoAll(TAG,"onProgressUpdate values :" + Integer.parseInt(values[1]));
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[2]) == 0) {
                    descTextView.setText(RUtil.getString(context, "net_monitor_dialog_traceroute"));
                }
            }
        } else if (NetToolConstants.TRACEROUTE.equals(values[0])) {
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getProgress() + Integer.parseInt(values[1]));

                if (Integer.parseInt(values[2]) == 0) {
                    descTextView.setText(RUtil.getString(context, "net_monitor_dialog_cdn"));
                }
            }
        } else if (NetToolConstants.CDN.equals(values[0])) {
            if (progressBar != null) {
                // Set absolutely, not added; the final "30" published by onCdnDownloadFinished
                // gives 90 and switches the label to the upload text.
                progressBar.setProgress(60 + Integer.parseInt(values[1]));
                if (Integer.parseInt(values[1])==30) {
                    descTextView.setText(RUtil.getString(context, "net_monitor_dialog_upload_report"));
                }
            }
        } else if (NetToolConstants.UPLOAD_REPORT.equals(values[0])) {
            // The code comes from uploadReport (200 on success, 300 on failure) or from
            // finishCheck (300 when an upload is already running); other codes only move the bar
            // to 100.
            if (progressBar != null) {
                progressBar.setProgress(100);
                String resultCode = values[2];
                if(!TextUtils.isEmpty(resultCode)){
                    int code = Integer.parseInt(resultCode);
                    if (context != null && context instanceof Activity) {
                        if(code == 200){
                            ToastUtil.showSystemText((Activity) context,RUtil.getString(context,"net_monitor_dialog_upload_report_success"));
                        }else if(code == 300){
                            ToastUtil.showSystemText((Activity) context,RUtil.getString(context,"net_monitor_dialog_upload_report_failed"));
                        }
                    }
                }
            }
            // Ends the manual session here, so a later manual check is allowed once the upload
            // result is shown.
            if (dialog != null && manualChecking) {
                dialog.dismiss();
                manualChecking = false;
                dialog = null;
            }
        }
    }

    /**
     * The cast fails for a context that is not an Activity; the exception is printed, no dialog is
     * shown, and the check continues without progress UI.
     */
    public void showDialogOnUi(final Context context) {
        try {
            ((Activity) context).runOnUiThread(() -> showDialog(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现IP地址监听接口
     *
     * @param ip IP地址
     */
    @Override
    public void onIpResolved(String ip) {
        ReportJsonUtil.putValue(resultJo, "IP", ip);
    }

    /**
     * Fixed order: a fresh report, the futures and check state reset, base and device fields
     * written, and only then the host tasks started, so every task writes into this check's
     * report.
     */
    public void startCheck(final Context context, final String type, final NetMonitorInfo netMonitorInfo, final Map<String, String> domains) {
        NtsLog.infoAll(TAG,"Start check network.", type);
        resultJo = new JSONObject();
        JSONObject jsonObjectInfo = new JSONObject();
        initFuture();
        NetCheckUtil.bindManager(this);
        ReportState.prepareReport(context);
        NetCheckUtil.resetState();
        writeBaseInfo(context, type, netMonitorInfo, resultJo);
        writeDeviceNetInfo(context);
        doCheckNet(type, netMonitorInfo, domains, jsonObjectInfo);
    }

    @Override
    public void clearIp() {
        ReportJsonUtil.putValue(resultJo, "IP", "");
    }

    /**
     * Automatic check requested by the game side. The platform hosts are added to its domains, and
     * the check is dropped when another CP auto check is running on the same host map.
     */
    public void startCpAutoCheck(Context context, NetMonitorInfo netMonitorInfo) {
        if (!canAutoCheck(context, netMonitorInfo.getAreaId())) {
            LogUtil.i(TAG, "startCheckNetCpAuto:it can NOT check net again in 5 min.");
            return;
        }
        Map<String, String> cpUrls = netMonitorInfo.getDomains();
        if(cpUrls == null){
            LogUtil.w(TAG,"CP Urls is Null!");
            cpUrls = new HashMap<>();
        }
        cpUrls.putAll(buildPlatformDomains());
        // Compares with the domains of the previous CP auto info; a different host set may start
        // while one is still running.
        if(cpAutoChecking && isDomainsSame(cpUrls)){
            NtsLog.warnAll(TAG, "CP Auto is checking...");
            return;
        }
        cpAutoChecking = true;
        this.context = context;
        monitorInfo = netMonitorInfo;
        // Counted only after every gate passes, so refused attempts do not use up the window.
        recordCheckCount(context);
        startCheck(context,NetToolConstants.CP_AUTO, netMonitorInfo, cpUrls);
    }

    @Override
    public void checkNetSdkAuto(Context context) {
        if (!canAutoCheck(context,AppConstants.FILTER_ALL)) {
            return;
        }
        if(sdkAutoChecking){
            NtsLog.warnAll(TAG, "Sdk Auto checking...");
            return;
        }
        sdkAutoChecking = true;
        // Taken only once the check runs, so a refused call keeps a manual check's Activity.
        this.context = context;
        recordCheckCount(context);
        startCheck(context, NetToolConstants.SDK_AUTO, null, buildLocalDomains());
    }

    @Override
    public void checkNetSdkManual(Context context, @NonNull String questionId, @NonNull String questionMessagesId) {
        this.context = context;
        this.questionId = questionId;
        this.questionMessagesId = questionMessagesId;
        startManualCheck(context, netMonitorInfo,NetToolConstants.SDK_MANUAL);
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return ThreadPoolUtil.getInstance().getThreadPool();
    }

    @Override
    protected void onCancelled() {
        cancelCheck();
    }

    @Override
    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
        this.netMonitorInfo = netMonitorInfo;
    }

    @Override
    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
        if(netMonitorInfo == null){
            NtsLog.errorAll(TAG,"startNetTool:netMonitorInfo is null!");
            return;
        }
        if(netMonitorInfo.isAuto()){
            startCpAutoCheck(context,netMonitorInfo);
        }else {
            this.context = context;
            startManualCheck(context, netMonitorInfo,NetToolConstants.CP_MANUAL);
        }
    }

    /**
     * Refreshes the locale first so the dialog strings match the app language; the label and bar
     * found here are what onProgressUpdate writes to.
     */
    private void showDialog(final Context context) {
        LanguageUtil.updateApplicationLocale(context);
        dialog = new CustomDialog.Builder(context).setCancelOnTouchOutside(false)
                .setContentView(RUtil.getLayoutId(context, "dialog_net_monitor"))
                .setHeightDimen(RUtil.getDimenId(context, "net_monitor_dialog_height"))
                .setWidthDimen(RUtil.getDimenId(context, "net_monitor_dialog_width"))
                .setThemeResId(RUtil.getStyleId(context, "NTThemeDialog"))
                .create();

        dialog.show();
        ((TextView)dialog.findViewById(RUtil.getViewId(context, "net_desc_tv"))).setText(String.format(RUtil.getString(context, "net_monitor_dialog_desc"),"1~2min"));
        descTextView = (TextView) dialog.findViewById(RUtil.getViewId(context, "net_ping_tv"));
        progressBar = (ProgressBar) dialog.findViewById(RUtil.getViewId(context, "net_ping_pb"));
        //设置关闭按钮点击事件
        RelativeLayout closeRl = (RelativeLayout) dialog.findViewById(RUtil.getViewId(context, "header_close_rl"));
        // The close button cancels the whole check, not just the dialog.
        closeRl.setOnClickListener(this::dismissDialog);
    }

    /**
     * Keys are targets to ping and trace, values are labels saved as domainName; here the key is
     * the IP resolved from the safe API URL, so a failed resolve leaves the map empty.
     */
    private Map<String, String> buildLocalDomains() {
        localDomains = new HashMap<>();
        String ip = NetPingUtil.resolveIp(PlatUtil.getSafeApiUrl());
        if(!TextUtils.isEmpty(ip)){
            localDomains.put(ip,NetToolConstants.SDK_SAFE_API);
        }
        return localDomains;
    }

    /**
     * Adds one fixed public host, chosen by PlatInfo.isCn(), as a general reachability reference.
     */
    private Map<String, String> buildPlatformDomains() {
        platformDomains = new HashMap<>();
        if(PlatInfo.isCn()){
            platformDomains.put(NetToolConstants.BAIDU_DOMAIN,NetToolConstants.BAIDU_HOST);
        }else {
            platformDomains.put(NetToolConstants.FACEBOOK_DOMAIN,NetToolConstants.FACEBOOK_HOST);
        }
        return platformDomains;
    }

    /**
     * Gates, in order: connectivity, the monitor switch, no manual check, the 10 s cooldown, then
     * the persisted count window.
     */
    private boolean canAutoCheck(Context context,String areaId) {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            return false;
        }
        if(!isNetMonitorOn(context,areaId)){
            return false;
        }
        if (manualChecking) {
            NtsLog.warnAll(TAG, "manual checking...");
            return false;
        }
        if (System.currentTimeMillis() - lastAutoCheckTime < autoCheckCooldownMs) {
            NtsLog.warnAll(TAG, "isCanAutoCheck: you click too fast.");
            return false;
        }
        // Stamped even if the window test below then refuses, so a refused attempt still starts a
        // new cooldown.
        lastAutoCheckTime = System.currentTimeMillis();
        long lastCheckTime = ShareCacheUtils.getLong(context, NetToolConstants.NET_MONITOR_LAST_TIME, 0, NetToolConstants.NET_MONITOR);
        // Example: the first check at time T stores count 1 and time T; attempts before T+5 min
        // pass while the stored count is 3 or less. After T+5 min the count resets to 0, and
        // recordCheckCount restarts the window.
        if (System.currentTimeMillis() - lastCheckTime < autoCheckIntervalMs) {
            long checkTimes = ShareCacheUtils.getLong(context, NetToolConstants.NET_MONITOR_TIMES, 0, NetToolConstants.NET_MONITOR);
            if (checkTimes > maxCheckCount) {
                LogUtil.i(TAG, "checkNetSdkAuto:it can NOT check net again in 5 min.");
                return false;
            }
        } else {
            // A new window also clears an SDK auto flag that was left set.
            sdkAutoChecking = false;
            ShareCacheUtils.putLong(context, NetToolConstants.NET_MONITOR_TIMES, 0, NetToolConstants.NET_MONITOR);
        }
        return true;
    }

    /**
     * True only for non-null info with a non-empty CDN URL; it decides whether a manual check ends
     * with a CDN download.
     */
    private boolean hasCdnUrl(NetMonitorInfo netMonitorInfo) {
        if(netMonitorInfo != null){
            if(!TextUtils.isEmpty(netMonitorInfo.getCdnUrl())) {
                return true;
            }
        }
        NtsLog.warnAll(TAG, "startCheckNetCp: cdn download url is null!");
        return false;
    }

    /**
     * False when there is no previous CP info or it has no domain map; otherwise Map.equals
     * compares keys and values.
     */
    private boolean isDomainsSame(Map<String, String> domains) {
        if(monitorInfo == null){
            return false;
        }
        Map<String, String> domainsMonitor = monitorInfo.getDomains();
        if(domainsMonitor == null){
            return false;
        }
        return domainsMonitor.equals(domains);
    }

    /**
     * The time is saved only when the check is allowed, so a refused tap does not push the next
     * allowed time back.
     */
    private boolean isManualTooClose(Context context) {
        if (System.currentTimeMillis() - lastManualCheckTime < manualCheckIntervalMs) {
            ToastUtil.showSystemText((Activity) context, RUtil.getString(context, "net_monitor_manual_too_close"));
            return true;
        }
        lastManualCheckTime = System.currentTimeMillis();
        return false;
    }

    /**
     * The window start time is written only when the count becomes 1, that is, at the first check
     * after a reset.
     */
    private void recordCheckCount(Context context) {
        long checkTimes = ShareCacheUtils.getLong(context, NetToolConstants.NET_MONITOR_TIMES, 0, NetToolConstants.NET_MONITOR);
        checkTimes += 1;
        ShareCacheUtils.putLong(context, NetToolConstants.NET_MONITOR_TIMES, checkTimes, NetToolConstants.NET_MONITOR);
        if (checkTimes == 1) {
            ShareCacheUtils.putLong(context, NetToolConstants.NET_MONITOR_LAST_TIME, System.currentTimeMillis(), NetToolConstants.NET_MONITOR);
        }
    }

    /**
     * Uploads the saved report files. Both outcomes clear the uploading flag and run
     * notifyFeedback, and manual types also get the result code that ends the dialog.
     */
    private void uploadReport(final String type) {
        ReportState.uploading = true;
        UploadUtil.uploadLogFiles(context, new BaseCallback(context, false) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                NtsLog.errorAll(TAG, "Report file upload failed.");
                if (NetToolConstants.SDK_MANUAL.equals(type) || NetToolConstants.CP_MANUAL.equals(type)) {
                    publishProgress(NetToolConstants.UPLOAD_REPORT, "100", "300");
                }
                ReportState.uploading = false;
                notifyFeedback(type);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                ReportState.clearReport(context);
                if (NetToolConstants.SDK_MANUAL.equals(type) || NetToolConstants.CP_MANUAL.equals(type)) {
                    publishProgress(NetToolConstants.UPLOAD_REPORT, "100", "200");
                }
                ReportState.uploading = false;
                notifyFeedback(type);
            }
        });
    }

    /**
     * Cancels running work before closing, so the close button ends the check itself.
     */
    private void dismissDialog(View view) {
        cancelCheck();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * One future per host. Manual checks ping every host, wait for all pings, then trace every
     * host. Auto checks trace only hosts whose ping failed or was slower than pingThreshold. Every
     * host counts pingLatch down once, and the task that reaches zero ends the check.
     */
    private void doCheckNet(String type, NetMonitorInfo netMonitorInfo, Map<String, String> domains, JSONObject jsonObjectInfo) {
        NtsLog.infoAll(TAG, "start to doCheckNet :", type);
        if (domains == null) {
            NtsLog.errorAll(TAG, "doCheckNet: url can NOT be null!");
            return;
        }
        try {
            Set<String> keySet = domains.keySet();
            // With an empty map no task is submitted and finishCheck is never reached.
            int domainTotal = keySet.size();
            AtomicInteger pingCounter = new AtomicInteger();
            CountDownLatch pingLatch = new CountDownLatch(domainTotal);
            // Used only by manual checks, as a barrier so traceroutes start after all pings or
            // after timeoutMs.
            CountDownLatch traceLatch = new CountDownLatch(domainTotal);
            for (String domain : keySet) {
                Callable callable = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        try {
                            JSONObject jsonObjectUrl = new JSONObject();
                            //先PING域名
                            JSONObject pingJo = pingDomain(domains.get(domain), domain);
                            ReportJsonUtil.putValue(jsonObjectUrl, NetToolConstants.PING, pingJo);
                            if (!NetToolConstants.SDK_AUTO.equals(type) && !NetToolConstants.CP_AUTO.equals(type)) {
                                // Counted down before the wait, so the remaining count doubles as
                                // the progress value whose 0 switches the label to traceroute.
                                traceLatch.countDown();
                                NtsLog.infoAll(TAG, "count = " + traceLatch.getCount());
                                pingCounter.getAndIncrement();
                                NetToolManager.this.publishProgress(NetToolConstants.PING, ""+(NetToolManager.this.progressTotal / domainTotal), "" + traceLatch.getCount());
                                traceLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
                                ThreadPoolUtil.getInstance().shutdownCachedExecutor();
                                // Manual traces get domainTotal, which finishTraceLocked uses to
                                // split the 30 traceroute points per host.
                                startTraceRoute(type, domains.get(domain), domain, jsonObjectUrl, domainTotal, pingLatch, netMonitorInfo, jsonObjectInfo);
                                return null;
                            }
                            // An average of -1 is treated as a failed ping and, like an average
                            // above the threshold, goes to the traceroute.
                            float avg = NetPingUtil.parseAverage(JsonUtils.optString(pingJo, "result"));
                            if (!(avg == -1d || avg > pingThreshold)) {
                                // Counted and written under the latch, as the trace callbacks do.
                                synchronized (pingLatch) {
                                    pingLatch.countDown();
                                    ReportJsonUtil.putValue(jsonObjectInfo, domain, jsonObjectUrl);
                                    if (pingLatch.getCount() == 0) {
                                        NtsLog.infoAll(TAG, "ping finish.", type);
                                        ThreadPoolUtil.getInstance().shutdownCachedExecutor();
                                        ReportJsonUtil.putValue(resultJo, "info", jsonObjectInfo);
                                        finishCheck(type);
                                    }
                                }
                                return null;
                            }
                            // Slow or failed host: its traceroute callback does the countdown and
                            // may be the one that finishes the check.
                            startTraceRoute(type, domains.get(domain), domain, jsonObjectUrl, pingCounter.get(), pingLatch, netMonitorInfo, jsonObjectInfo);
                        } catch (InterruptedException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                // Kept in tasks before submission, so cancelCheck can interrupt it.
                FutureTask futureTask = new FutureTask(callable);
                tasks.add(futureTask);
                ThreadPoolUtil.getInstance().executeTask(futureTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per check by the last host or by the CDN step. It frees the auto flags, then
     * saves and uploads the report unless an upload is already running.
     */
    private void finishCheck(final String type) {
        ReportJsonUtil.putValue(resultJo, "endTime", ReportState.getCurrentTime());
        cpAutoChecking = false;
        sdkAutoChecking = false;
        NtsLog.debugAll(TAG, "result = ", resultJo.toString());
        // The report of this check is not saved in that case; a manual check still gets code 300
        // so its dialog closes.
        if (ReportState.uploading) {
            Log.w(TAG, "Report is uploading");
            if (NetToolConstants.SDK_MANUAL.equals(type) || NetToolConstants.CP_MANUAL.equals(type)) {
                publishProgress(NetToolConstants.UPLOAD_REPORT, "100", "300");
            }
            return;
        }
        // Saves the report text plus the ReportState suffix, and starts the upload only from the
        // save callback.
        ReportState.saveReport(resultJo.toString() + ReportState.getReportSuffix(), () ->
                uploadReport(type));
    }

    /**
     * Listener for one host's traceroute. It writes the result into the shared info object, counts
     * down the shared latch, and the last one to finish hands control back to the manager.
     */
    private static class TraceRouteCallback implements TraceRouteListener {

        private String url;
        private String type;
        private int count;
        /**
         * The traceroute JSON of this host, not the manager's report root.
         */
        private JSONObject resultJo;
        private JSONObject urlJo;
        private NetMonitorInfo netMonitorInfo;
        private JSONObject infoJo;
        private CountDownLatch latch;

        public TraceRouteCallback(String type, String url, JSONObject resultJo, JSONObject urlJo, int count, CountDownLatch countDownLatch, NetMonitorInfo netMonitorInfo, JSONObject jsonObjectInfo) {
            this.url = url;
            this.resultJo = resultJo;
            this.urlJo = urlJo;
            this.latch = countDownLatch;
            this.type = type;
            this.count = count;
            this.netMonitorInfo = netMonitorInfo;
            this.infoJo = jsonObjectInfo;
        }

        /**
         * One trace (or fast ping) at a time on the shared latch: each counts down and writes its
         * result, so exactly one, the last, sees zero, after every other result is written.
         */
        private void finishTrace(String result) {
            synchronized (latch) {
                finishTraceLocked(result);
            }
        }

        /**
         * Stores the trace result under TRACEROUTE in the host entry and that entry under the host
         * in the info object. The call that brings the latch to zero attaches the info to the
         * report and starts either the CDN download or the finish.
         */
        private void finishTraceLocked(String result) {
            try {
                latch.countDown();
                ReportJsonUtil.putValue(resultJo, "result", result);
                ReportJsonUtil.putValue(resultJo, "endTime", ReportState.getCurrentTime());
                ReportJsonUtil.putValue(urlJo, NetToolConstants.TRACEROUTE, resultJo);
                ReportJsonUtil.putValue(infoJo, url, urlJo);
                if (NetToolConstants.CP_MANUAL.equals(type) || NetToolConstants.SDK_MANUAL.equals(type)) {
                    // Example: with 4 hosts each trace adds 30/4 = 7 points.
                    NetToolManager.getInstance().publishProgress(NetToolConstants.TRACEROUTE, ""+(NetToolManager.getInstance().progressTotal / count),""+latch.getCount());
                }

                if (latch.getCount() == 0) {
                    ThreadPoolUtil.getInstance().shutdownCachedExecutor();
                    ReportJsonUtil.putValue(NetToolManager.getInstance().resultJo, "info", infoJo);
                    // A CDN download runs only for manual types that have a CDN URL; auto checks
                    // and manual checks without one finish at once.
                    if (NetToolManager.getInstance().hasCdnUrl(netMonitorInfo) && (NetToolConstants.CP_MANUAL.equals(type) || NetToolConstants.SDK_MANUAL.equals(type))) {
                        NetToolManager.getInstance().startCdnDownload(type, netMonitorInfo.getCdnUrl());
                    } else {
                        NetToolManager.getInstance().finishCheck(type);
                    }
                }
            } catch (Exception e) {
                // Any error clears all three flags, so later checks are not blocked.
                cpAutoChecking = false;
                sdkAutoChecking = false;
                manualChecking = false;
            }
        }

        @Override
        public void onUpdate(@NonNull String hop) {
            NtsLog.infoAll(TAG, "onUpdate:", hop);
        }

        @Override
        public void onSuccess(@NonNull TraceRouteResult traceRouteResult) {
            NtsLog.infoAll(TAG, "MyTraceRouteCallback onSuccess:", traceRouteResult.getResult());
            finishTrace(traceRouteResult.getResult());
        }

        @Override
        public void onFailed(int code, @NonNull String reason) {
            NtsLog.errorAll(TAG, "MyTraceRouteCallback onFailed:" + code, reason);
            finishTrace("traceroute failed:" + code + "reason:" + reason);
        }
    }

    /**
     * Pings the map key with pingCount probes, joins the result with separator, and stores start
     * and end times, the label as domainName and the key as domain.
     */
    private JSONObject pingDomain(String url, String domain) {
        JSONObject jsonObjectUrl = new JSONObject();
        ReportJsonUtil.putValue(jsonObjectUrl, "startTime", ReportState.getCurrentTime());
        ReportJsonUtil.putValue(jsonObjectUrl, "domainName", url);
        ReportJsonUtil.putValue(jsonObjectUrl, "domain", domain);
        String pingResult = NetPingUtil.formatResult(NetPingUtil.ping(pingCount,timeoutMs,domain), separator);
        ReportJsonUtil.putValue(jsonObjectUrl, "result", pingResult);
        ReportJsonUtil.putValue(jsonObjectUrl, "endTime", ReportState.getCurrentTime());
        return jsonObjectUrl;
    }

    /**
     * Only SDK manual checks carry question IDs to send.
     */
    private void notifyFeedback(String type) {
        if (NetToolConstants.SDK_MANUAL.equals(type)) {
            UploadUtil.sendQuestionMessageIds(questionId,questionMessagesId);
        }
    }

    /**
     * Does real teardown only during a manual check: it cancels this task, interrupts every future
     * and shuts the pool down. In every case it clears manualChecking.
     */
    private void cancelCheck() {
        if (manualChecking) {
            cancel(true);
            if (tasks != null) {
                for (FutureTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
            ThreadPoolUtil.getInstance().shutdown();
        }
        manualChecking = false;
    }

    /**
     * Builds the traceroute entry for one host and starts the traceroute library with a callback
     * that shares the latch and info object.
     */
    private void startTraceRoute(String type, String url, final String domain, JSONObject pingJo, int pingDone, CountDownLatch latch, NetMonitorInfo netMonitorInfo, JSONObject jsonObjectInfo) {
        NtsLog.infoAll(TAG, "startTraceRoute...");
        NtsLog.debugAll(TAG,"Traceroute url:", domain);
        try {
            JSONObject jsonObjectTraceRoute = new JSONObject();
            ReportJsonUtil.putValue(jsonObjectTraceRoute, "startTime", ReportState.getCurrentTime());
            ReportJsonUtil.putValue(jsonObjectTraceRoute, "domainName", url);
            ReportJsonUtil.putValue(jsonObjectTraceRoute, "domain", domain);
            TraceRoute.INSTANCE.traceRoute(domain, true, new TraceRouteCallback(type, domain, jsonObjectTraceRoute, pingJo, pingDone, latch, netMonitorInfo, jsonObjectInfo));
        } catch (Exception ex) {
            NtsLog.errorAll(TAG,"startTraceRoute error.", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * The monitor counts as on only when CommonService.isAreaBlocked returns true for the area.
     */
    private boolean isNetMonitorOn(Context context,String areaId) {
        if(!new CommonService().isAreaBlocked(context,areaId)){
            NtsLog.warnAll(TAG, "open net monitor is off.");
            return false;
        }
        return true;
    }

    /**
     * Gates: connectivity with a toast, non-null info, the monitor switch, no manual check
     * running, and the 2-minute spacing.
     */
    private void startManualCheck(final Context context, final NetMonitorInfo netMonitorInfo, String type) {
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            ToastUtil.showSystemText((Activity) context, RUtil.getString(context, "string_network_error_toast"));
            return;
        }
        if(netMonitorInfo == null){
            NtsLog.errorAll(TAG, "startCheckNetManual is null!");
            return;
        }

        if(!isNetMonitorOn(context,netMonitorInfo.getAreaId())){
            NtsLog.warnAll(TAG, "startCheckNetManual switch is off.");
            return;
        }

        if (manualChecking) {
            NtsLog.warnAll(TAG, "manual is checking...");
            return;
        }
        if (isManualTooClose(context)) {
            return;
        }
        // Set before the dialog and the host tasks, so auto checks are refused from this point.
        manualChecking = true;
        showDialogOnUi(context);
        Map<String, String> domains = netMonitorInfo.getDomains();
        if(domains == null){
            domains = new HashMap<>();
        }
        // Checks the info's domains plus the local safe-API IP and the platform host.
        domains.putAll(buildLocalDomains());
        domains.putAll(buildPlatformDomains());
        startCheck(context, type, netMonitorInfo,domains);
    }

    /**
     * 开始下载CDN
     */
    private void startCdnDownload(final String type,String url) {
        // An empty URL returns without finishing the check; callers test it first with hasCdnUrl.
        if (TextUtils.isEmpty(url)) {
            NtsLog.warnAll(TAG, "startCheckNetCp: cdn download url is null!");
            return;
        }
        JSONObject dowloadJo = new JSONObject();
        final long startTime = System.currentTimeMillis();
        ReportJsonUtil.putValue(dowloadJo, "startTime", ReportState.getCurrentTime());
        ReportJsonUtil.putValue(dowloadJo, "downloadUrl", url);
        OkHttpManager.getInstance().downloadFileTo(url, "", "", "CDN",System.currentTimeMillis(), new DownloadListener2() {
            // Both onProgress and onFinish lead to onCdnDownloadFinished, so the report is
            // completed on either path.
            @Override
            public void onProgress(long contentLength) {
                NtsLog.errorAll(TAG, "onDownloadFailed:" + contentLength);
                onCdnDownloadFinished(dowloadJo, startTime, contentLength, type);
            }

            // Records the last progress value and moves the bar to 60 plus it.
            @Override
            public void onStatus(int progress) {
                ReportJsonUtil.putValue(dowloadJo, "progress", "" + progress);
                NetToolManager.this.publishProgress(NetToolConstants.CDN, "" + progress);
            }

            @Override
            public void onFinish(File file, String text, long contentLength) {
                NtsLog.infoAll(TAG, "onDownloadSuccess:" + contentLength);
                onCdnDownloadFinished(dowloadJo, startTime, contentLength, type);
            }

        });
    }

    /**
     * Cdn下载文件完成
     */
    private void onCdnDownloadFinished(JSONObject dowloadJo, long startTime, long contentLength, String type) {
        // Duration is in whole seconds. Example: 5,242,880 bytes in 2,500 ms gives 2 s and 5120/2
        // = 2560 KB/s; in 800 ms it gives 0 s, and the speed is reported as 5120 KB/s, as if one
        // second had passed.
        try {
            long endTime = System.currentTimeMillis();
            ReportJsonUtil.putValue(dowloadJo, "endTime", ReportState.getCurrentTime());
            long usedTime = (endTime - startTime) / 1000;
            ReportJsonUtil.putValue(dowloadJo, "downLoadDuration", "" + usedTime + "s");
            if (usedTime == 0) {
                ReportJsonUtil.putValue(dowloadJo, "averageSpeed", "" + contentLength / 1024 + "KB/s");
            } else {
                ReportJsonUtil.putValue(dowloadJo, "averageSpeed", "" + contentLength / 1024 / usedTime + "KB/s");
            }
            ReportJsonUtil.putValue(resultJo, NetToolConstants.CDN, dowloadJo);
            // Publishing 30 sets the bar to 90 before the report is finished and uploaded.
            publishProgress(NetToolConstants.CDN, "30");
            finishCheck(type);
        } catch (Exception e) {
            manualChecking = false;
            cpAutoChecking = false;
            sdkAutoChecking = false;
            e.printStackTrace();
        }
    }

    /**
     * Adds the session ID and network state. Operator name, code and country are added only when
     * NetworkUtils.isNetworkConnected is true; the isSimReady result is not stored.
     */
    private void writeDeviceNetInfo(Context context) {
        NtsLog.infoAll(TAG, "writeDeviceNetInfo:Start write device net info.");
        ReportJsonUtil.putValue(resultJo, "requestUUID", DeviceUtils.getSessionId());
        ReportJsonUtil.putValue(resultJo, "isNetworkAvailable", "" + NetworkUtils.isAnyNetworkConnected(context));
        ReportJsonUtil.putValue(resultJo, "networkType", NetworkUtils.networkTypeName(context));
        boolean streamNetwork = NetworkUtils.isNetworkConnected(context);
        NetworkUtils.isSimReady(context);
        if (streamNetwork) {
            ReportJsonUtil.putValue(resultJo, "networkOperator", NetworkUtils.networkOperator(context));
            ReportJsonUtil.putValue(resultJo, "netOperatorName", NetworkUtils.networkOperatorName(context));
            ReportJsonUtil.putValue(resultJo, "netOperatorCountry", NetworkUtils.networkCountryIso(context));
        }
    }

    /**
     * Writes app, device and account fields. Role, server and area fields are added only when info
     * is given, and the third-party channel fields only when the CALVERO method calls return
     * non-null.
     */
    private void writeBaseInfo(Context context, String type, NetMonitorInfo netMonitorInfo, JSONObject resultJo) {
        NtsLog.infoAll(TAG, "writeBaseInfo:Start write base info.", type);
        ReportJsonUtil.putValue(resultJo, "appId", PlatInfo.getAppId());
        ReportJsonUtil.putValue(resultJo, "channelId", PlatInfo.getChannelId());
        ReportJsonUtil.putValue(resultJo, "deviceId", DeviceUtils.getDeviceId(context));
        ReportJsonUtil.putValue(resultJo, "phoneModel", DeviceUtils.getDeviceInfo());
        ReportJsonUtil.putValue(resultJo, "clientPlat", DeviceUtils.getPlatformName());
        ReportJsonUtil.putValue(resultJo, "reportFromType", type);
        ReportJsonUtil.putValue(resultJo, "startTime", ReportState.getCurrentTime());
        ReportJsonUtil.putValue(resultJo, "cpUid", AuthTokenStore.getCpUid());
        ReportJsonUtil.putValue(resultJo, "uid", AuthTokenStore.getUid());
        if(netMonitorInfo != null) {
            ReportJsonUtil.putValue(resultJo, "roleId", netMonitorInfo.getRoleId());
            ReportJsonUtil.putValue(resultJo, "roleName", netMonitorInfo.getRoleName());
            ReportJsonUtil.putValue(resultJo, "serverId", netMonitorInfo.getServerId());
            ReportJsonUtil.putValue(resultJo, "serverName", netMonitorInfo.getServerName());
            ReportJsonUtil.putValue(resultJo, "areaId", netMonitorInfo.getAreaId());
            ReportJsonUtil.putValue(resultJo, "uniqueId",netMonitorInfo.getUniqueId());
            ReportJsonUtil.putValue(resultJo, "customInfo",netMonitorInfo.getCustomInfo());
        }
        Object hChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (hChannelId != null) {
            ReportJsonUtil.putValue(resultJo, "thirdChannelId", String.valueOf(hChannelId));
        }
        Object hChannelName = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null);
        if (hChannelName != null) {
            ReportJsonUtil.putValue(resultJo, "thirdChannelName", String.valueOf(hChannelName));
        }
    }

    /**
     * Retries the upload of a report saved by an earlier check, using the application context. It
     * skips when the monitor is off, when ReportState.canUpload refuses, or when an upload is
     * already running.
     */
    @Override
    public void uploadNextTime() {
        ThreadPoolUtil.getInstance().getThreadPool();
        final Context appContext = ApkUtils.getApplication().getApplicationContext();
        if(!isNetMonitorOn(appContext,AppConstants.FILTER_ALL)){
            return;
        }
        // Clears the uploading flag here too, so a flag left set cannot block later uploads.
        if (!ReportState.canUpload(appContext)) {
            ReportState.uploading = false;
            return;
        }
        if (ReportState.uploading) {
            NtsLog.warnAll(TAG, "uploadNextTime\uff1anet report is uploading.");
            return;
        }
        NtsLog.infoAll(TAG, "uploadNextTime:start upload report.");
        ReportState.uploading = true;
        // Unlike uploadReport, this path publishes no progress and sends no question IDs.
        UploadUtil.uploadLogFiles(appContext, new BaseCallback(appContext, false) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                NtsLog.errorAll(TAG, "uploadNextTime\uff1aReport file upload failed.");
                ReportState.uploading = false;
            }

            @Override
            protected void onSuccess(JSONObject result) {
                NtsLog.infoAll(TAG, "requestNetReport:onSuccess");
                ReportState.clearReport(appContext);
                ReportState.uploading = false;
            }
        });
    }
}
