/*
 * Owns the single HTTP client used for API calls, uploads and file downloads, and cancels them
 * through its dispatcher. request, uploadFiles and uploadNestedFiles first reject offline use
 * through the DisposeHandler, then prefix a base URL chosen by the service type, build the request
 * with CommonRequest and enqueue it with a CommonCallback. Downloads go through downloadFile,
 * which hands the body stream to a StreamListener; downloadFileTo and downloadTextFile read that
 * stream, report progress, optionally save it to disk and cancel by tag once the caller's start
 * time is too far past. isLoggable and silentUrls decide which relative paths get logged.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.nt.okhttp3.Callback;
import com.nt.okhttp3.Call;
import com.nt.okhttp3.OkHttpClient;
import com.nt.okhttp3.Request;
import com.nt.okhttp3.Response;
import com.nt.okhttp3.ResponseBody;
import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.NetworkUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import annotations.NonNull;
import app.platform.PlatUtil;

/**
 * 管理Okhttp发起的请求、重试、下载、上传、回调事件的处理
 *
 */
public class OkHttpManager {

    private static final String TAG = "[OkHttpManager]";

    // 请求超时时间
    private static int CONNECT_TIMEOUT = 10; //秒

    /**
     * Also used as the write timeout in the constructor.
     */
    private static int READ_TIMEOUT = 15;// 秒

    // 重试次数
    private static int RETRY_COUNT = 3;

    // 下载开始后超过这个时间则取消请求
    private static int CANCEL_TIMEOUT_SECONDS = 30; //秒

    /**
     * volatile so that a thread seeing a non-null value in getInstance's unsynchronized check also
     * sees a fully constructed manager.
     */
    private static volatile OkHttpManager instance;

    /**
     * Relative request paths whose requests and replies are not logged; the anonymous ArrayList
     * subclass fills itself in its instance initializer.
     */
    private static List<String> silentUrls = new ArrayList<String>() {
        private static final long serialVersionUID = 7912346715456842419L;

        {
            add("uout/other/get/faq/newMessageNumber");
        }
    };

    private OkHttpClient client;

    /**
     * Builds the client shared by every call. Redirects are not followed, so a 3xx reply reaches
     * the callbacks as is. Timeouts are 10 s to connect and 15 s per read or write; besides the
     * client's own retry on connection failure, RetryInterceptor is given RETRY_COUNT (3).
     */
    public OkHttpManager() {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        // Routes the hostname check through verifyHostname to the platform default verifier.
        mBuilder.hostnameVerifier((hostname, sslSession) -> verifyHostname(hostname, sslSession));
        // 重定向、超时与重试设置
        mBuilder.followRedirects(false);
        mBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        mBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mBuilder.writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mBuilder.retryOnConnectionFailure(true);
        mBuilder.addInterceptor(new RetryInterceptor(RETRY_COUNT));
        client = mBuilder.build();
    }

    /**
     * The synchronized block is entered only while instance is still null, and the second check
     * inside it stops two racing threads from both building a client.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true, after reporting the bytes read so far through onProgress and cancelling every
     * call with this tag, once more than CANCEL_TIMEOUT_SECONDS whole seconds have passed since
     * start. Example: a start 31.5 s ago gives gap 31 > 30, so the call is cancelled; 30.9 s gives
     * 30 and reading goes on. A start of 0 or less turns the check off.
     */
    private boolean isTimedOut(long start, DownloadListener2 listener, long downloadProgress,
                               Object tag) {
        boolean finallyTry = false;
        long timeoutSeconds = 0;
        if (start > 0) {
            long end = System.currentTimeMillis();
            long gap = (end - start) / 1000;
            timeoutSeconds = gap;
            // The assignment inside the condition stores the result that is returned.
            if (finallyTry = timeoutSeconds > CANCEL_TIMEOUT_SECONDS) {
                if (listener != null) {
                    NtsLog.errorAll(TAG, "isNeedCancelTag...");
                    listener.onProgress(downloadProgress);
                }
                cancelByTag(tag);
            }
        }
        return finallyTry;

    }

    /**
     * Cancels the queued and running calls of every caller, not only those with one tag.
     */
    public void cancelAll(){
        client.dispatcher().cancelAll();
    }

    private boolean isSaveInfoValid(String saveDir, String saveName) {
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(saveName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true after notifying the handler with code -200 when no network is connected. It
     * only rejects when there is a handler to notify; with a null handle it returns false and the
     * request goes ahead.
     */
    private boolean rejectIfNoNetwork(DisposeHandler handle) {
        if (!NetworkUtils.isAnyNetworkConnected(CALVERO.getInstance().getApplicationContext())
                && handle != null) {
            NtsLog.errorAll(TAG, "isNetworkAvailable NO net ,begin to callback.");
            OkHttpException okHttpException = new OkHttpException(-200,
                    "Please check your network!");
            handle.notifyFailure(okHttpException);
            return true;
        }
        return false;
    }

    /**
     * 取消一个tag里的所有请求
     */
    public void cancelByTag(Object tag) {
        // A null tag matches no call here, so untagged calls can only be stopped through
        // cancelAll.
        if (tag == null) {
            return;
        }
        // Both the waiting and the running lists are scanned because a call with this tag may be
        // in either.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Every failure path reports onFailure(0). On success the body stream is handed to the
     * listener, which must close it.
     */
    public void downloadFile(String url, Object tag, final StreamListener listener) {
        // The tag set here is what cancelByTag and isTimedOut later match against.
        Request request = CommonRequest.get(url, tag);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                NtsLog.errorAll(TAG, "downLoadFile onFailure:", e.toString());
                if (listener != null) {
                    listener.onFailure(0);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // isSuccessful is false for any status outside 200 to 299, which includes the
                // redirects the client does not follow; the response is closed before failure is
                // reported.
                if (!response.isSuccessful()) {
                    NtsLog.errorAll(TAG, "downLoadFile onFailure..." + response.message());
                    response.close();
                    if (listener != null) {
                        listener.onFailure(0);
                    }
                    return;
                }
                NtsLog.infoAll(TAG, "downLoadFile onResponse.");
                ResponseBody body = response.body();
                if (body == null) {
                    NtsLog.errorAll(TAG, "There is no data.");
                    if (listener != null) {
                        listener.onFailure(0);
                    }
                    return;
                }
                // contentLength is -1 when the server gives no length; the readers below then
                // report 0 percent throughout.
                long totalSize = body.contentLength();
                NtsLog.infoAll(TAG, "file total size:" + totalSize);
                if (listener != null) {
                    listener.onStream(body.byteStream(), totalSize);
                }
            }
        });

    }

    /**
     * 下载文件并保存到指定目录
     */
    public void downloadFileTo(String url, final String path, final String name, final Object tag,
                               final long startDownTime, final DownloadListener2 listener) {
        downloadFile(url, tag, new StreamListener() {
            @Override
            public void onStream(InputStream stream, long totalSize) {
                FileOutputStream fileOutputStream = null;
                File f = null;
                long downloadProgress = 0;
                try {
                    NtsLog.infoAll(TAG, "dload|succ.");
                    // With an empty path or name the stream is still read to the end for progress,
                    // but nothing is written and onFinish receives a null file.
                    if (isSaveInfoValid(path, name)) {
                        f = new File(path, name);
                        fileOutputStream = new FileOutputStream(f);
                    }
                    byte[] buffer = new byte[2048];
                    int len;

                    while ((len = stream.read(buffer)) != -1) {
                        if (fileOutputStream != null) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        downloadProgress += len;
                        // Progress is scaled to 0 to 30, not 0 to 100: 500 of 1000 bytes gives
                        // (500 / 1000) × 30 = 15.
                        int percent = totalSize > 0
                                ? (int) ((downloadProgress * 1.0f / totalSize) * 30) : 0;
                        if (listener != null) {
                            listener.onStatus(percent);
                        }
                        // On timeout the method returns without onFinish; isTimedOut has already
                        // reported progress and cancelled the call, and the finally block still
                        // closes both streams.
                        if (isTimedOut(startDownTime, listener, downloadProgress, tag)) {
                            return;
                        }
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    NtsLog.infoAll(TAG, "dl|cb|succ.");
                    if (listener != null) {
                        listener.onFinish(f, null, totalSize);
                    }
                } catch (Exception e) {
                    // Read or write errors are reported through onProgress with the bytes read so
                    // far, not through onFinish.
                    if (listener != null) {
                        listener.onProgress(downloadProgress);
                    }
                    NtsLog.errorAll(TAG, "downLoadFile onResponse:", e.toString());
                } finally {
                    // The body stream is closed here, as downloadFile requires of its listener, on
                    // success, error and timeout alike.
                    IoUtils.closeInput(stream);
                    IoUtils.closeOutput(fileOutputStream);
                }
            }

            @Override
            public void onFailure(long progress) {
                NtsLog.errorAll(TAG, "download fail:" + progress);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Works like downloadFileTo, but reads line by line with the platform default charset, writes
     * each line to the file in UTF-8 followed by '\n', and also passes the whole text to onFinish.
     */
    public void downloadTextFile(String url, final String path, final String name,
                                 final Object tag, final long startDownTime, final DownloadListener2 listener) {
        downloadFile(url, tag, new StreamListener() {
            @Override
            public void onStream(InputStream stream, long totalSize) {
                FileOutputStream fileOutputStream = null;
                File f = null;
                long downloadProgress = 0;
                BufferedReader reader = null;
                try {
                    StringBuffer buffer;

                    String line;
                    NtsLog.infoAll(TAG, "dload|succ.");
                    if (isSaveInfoValid(path, name)) {
                        f = new File(path, name);
                        fileOutputStream = new FileOutputStream(f);
                    }
                    reader = new BufferedReader(new InputStreamReader(stream));
                    buffer = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append('\n');
                        if (fileOutputStream != null) {
                            fileOutputStream.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        }
                        // Progress adds the character count of each line, not counting its line
                        // break.
                        downloadProgress += line.length();
                        int percent = totalSize > 0
                                ? (int) ((downloadProgress * 1.0f / totalSize) * 30) : 0;
                        if (listener != null) {
                            listener.onStatus(percent);
                        }
                        if (isTimedOut(startDownTime, listener, downloadProgress, tag)) {
                            return;
                        }
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    NtsLog.errorAll(TAG, "download with line succ:" + totalSize);
                    if (listener != null) {
                        listener.onFinish(f, buffer.toString(), totalSize);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onProgress(downloadProgress);
                    }
                    NtsLog.errorAll(TAG, "downLoadFile onResponse:", e.toString());
                } finally {
                    IoUtils.closeInput(stream);
                    IoUtils.closeOutput(fileOutputStream);
                    IoUtils.closeReader(reader);
                }
            }

            @Override
            public void onFailure(long progress) {
                NtsLog.errorAll(TAG, "download with line fail:" + progress);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Matched against the relative path before any base URL is added; empty or null paths and the
     * paths in silentUrls are not logged.
     */
    public boolean isLoggable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !silentUrls.contains(url);
    }

    /**
     * 请求接口
     */
    public void request(final String method, String url, Map<String, Object> requestParams,
            Object tag, String type, DisposeHandler handle) {
        if (rejectIfNoNetwork(handle)) {
            return;
        }
        final boolean loggable = isLoggable(url);
        if (loggable) {
            NtsLog.infoAll(TAG, "req sv", url);
        }

        // safeApiName, dataCollectName and pushName get their base URL prefixed; any other type,
        // such as outNetName, keeps the url as given.
        if (ServiceNames.safeApiName.equals(type)) {
            url = PlatUtil.getSafeApiUrl() + url;
        } else if (ServiceNames.dataCollectName.equals(type)) {
            url = PlatUtil.getDataCollectorUrl() + url;
        } else if (ServiceNames.pushName.equals(type)) {
            url = PlatUtil.getPushUrl() + url;
        }
        RequestParams params = new RequestParams(requestParams);
        Request request = null;
        if (requestParams != null && loggable) {
            NtsLog.debugAll(TAG, "params===>", requestParams.toString());
        }
        // Only GET, POST and POST_JSON build a request; any other method only logs a warning, and
        // the handler is not called.
        if (UrlUtils.GET.equals(method)) {
            request = CommonRequest.getWithQuery(url, tag, params);
        } else if (UrlUtils.POST.equals(method)) {
            request = CommonRequest.postForm(url, tag, params);
        } else if (UrlUtils.POST_JSON.equals(method)) {
            request = CommonRequest.postJson(url, tag, params);
        }
        if (request != null) {
            client.newCall(request).enqueue(new CommonCallback(handle));
        } else {
            NtsLog.warnAll(TAG, "req empty.");
        }
    }

    /**
     * Unlike request, uploads are not logged, know only the safeApiName and dataCollectName
     * prefixes, and always send a multipart POST built by CommonRequest.postMultipart.
     */
    public void uploadFiles(String url, Map<String, Object> requestParams, Map<String,
            List<File>> fileParams, Object tag, String type, DisposeHandler handle) {
        if (rejectIfNoNetwork(handle)) {
            return;
        }

        if (ServiceNames.safeApiName.equals(type)) {
            url = PlatUtil.getSafeApiUrl() + url;
        } else if (ServiceNames.dataCollectName.equals(type)) {
            url = PlatUtil.getDataCollectorUrl() + url;
        }
        Request request = CommonRequest.postMultipart(url, tag, requestParams, fileParams);
        client.newCall(request).enqueue(new CommonCallback(handle));
    }

    /**
     * 多层文件参数 - 支持嵌套
     */
    public void uploadNestedFiles(String url, Map<String, Object> requestParams,
            Map<String, Map<String, List<File>>> nestedFileParams, Object tag, String type,
            DisposeHandler handle) {
        if (rejectIfNoNetwork(handle)) {
            return;
        }

        if (ServiceNames.safeApiName.equals(type)) {
            url = PlatUtil.getSafeApiUrl() + url;
        } else if (ServiceNames.dataCollectName.equals(type)) {
            url = PlatUtil.getDataCollectorUrl() + url;
        }
        // Same routing as uploadFiles; only the request builder differs, taking file lists grouped
        // one level deeper.
        Request request = CommonRequest.postNestedFiles(url, tag, requestParams, nestedFileParams);
        client.newCall(request).enqueue(new CommonCallback(handle));
    }

    /**
     * Reads HttpsURLConnection's default verifier at every check, so a later change to that
     * default also applies to this client.
     */
    private static boolean verifyHostname(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
