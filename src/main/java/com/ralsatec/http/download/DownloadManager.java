/*
 * Process-wide singleton that runs at most one DownloadTask per URL and relays each task's state
 * changes to listeners on the main thread. start asks DBCache for the URL's DownloadInfo, submits
 * a task to ExecutorManager and records it in a map. The task calls onChanged from its worker
 * thread, which posts a Message whose what is the status code. The main-thread handler notifies
 * listeners and, for failed, finished and cancelled, drops the map entry so the URL can be started
 * again.
 */
package com.ralsatec.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsatec.utils.ExecutorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements DownloadEvent {

    private static DownloadManager sInstance;

    private DBCache mDBCache = new DBCache();
    /**
     * Keyed by URL. Entries are added by whichever thread calls start and removed by the
     * main-thread handler, so a concurrent map is used.
     */
    private Map<String, DownloadTask> mDownloadTasks = new ConcurrentHashMap<>();

    /**
     * Only iterated by the handler; the callbacks go out in registration order.
     */
    private List<DownloadListener> mListeners = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the DownloadInfo status that the task set. Statuses 3, 4 and 5 end the
            // task and remove it after notifying; 1 and 2 only notify. Status 0 has no case and is
            // ignored.
            switch (msg.what) {
                case 3: //失败
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onDownloadFailed((DownloadInfo) msg.obj);
                    }
                    // Removal happens after the listeners run, so taskExists(url) is still true
                    // inside their callbacks.
                    removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                    break;
                case 4: //完成
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onDownloadSuccess((DownloadInfo) msg.obj);
                    }
                    removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                    break;
                case 1: //开始
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onStart((DownloadInfo) msg.obj);
                    }
                    break;
                case 2: //下载中
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onDownloading((DownloadInfo) msg.obj);
                    }
                    break;
                case 5: //取消
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onDownloadCancel((DownloadInfo) msg.obj);
                    }
                    removeTaskInner(((DownloadInfo) msg.obj).getUrl());
                    break;
            }
        }
    };

    private DownloadManager(){

    }

    /**
     * Synchronized so that simultaneous first calls create only one instance.
     */
    public static synchronized DownloadManager getInstance(){
        if(sInstance == null){
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    private void removeTaskInner(String url){
        if(taskExists(url)){
            mDownloadTasks.remove(url);
        }
    }

    /**
     * A second start for a URL whose task is still in the map is ignored, even if the md5 or
     * suffix differ. An empty or null suffix selects the default ".apk" path.
     */
    private void start(Context context, String url, String md5, String suffix){
        if(taskExists(url)){
            return;
        }
        DownloadInfo downloadInfo = null;
        if(TextUtils.isEmpty(suffix)){
            downloadInfo = mDBCache.getDownloadInfo(context, url, md5);
        } else {
            downloadInfo = mDBCache.getDownloadInfo(context, url, md5, suffix);
        }
        DownloadTask task = new DownloadTask(downloadInfo, this);
        ExecutorManager.getInstance().execute(task);
        // Recording the task under its URL makes later start calls return early and lets stopTask
        // find it.
        mDownloadTasks.put(url, task);
    }

    public DownloadInfo getDownloadInfo(Context context, String url, String md5){
        return mDBCache.getDownloadInfo(context, url, md5);
    }

    @Override
    public void onChanged(DownloadTask task) {
        // Runs on the task's worker thread. Every message carries the same DownloadInfo object, so
        // listeners see its fields as they are when the message is handled, not as they were when
        // it was posted.
        Message msg = Message.obtain(mHandler);
        DownloadInfo downloadInfo = task.getDownloadInfo();
        msg.what = downloadInfo.getStatus();
        msg.obj = downloadInfo;
        msg.sendToTarget();
    }

    public void registerDownloadListener(DownloadListener listener){
        mListeners.add(listener);
    }

    public void startTask(Context context, String url, String md5){
        // The empty suffix routes start to the default-suffix lookup.
        start(context, url, md5, "");
    }

    /**
     * 业务层传文件后缀
     * @param context
     * @param url
     * @param md5
     * @param suffix
     */
    public void startTask(Context context, String url, String md5, String suffix){
        start(context, url, md5, suffix);
    }

    public void stopTask(String url){
        if(taskExists(url)){
            DownloadTask task = mDownloadTasks.get(url);
            // This only flags the task. The cancel event, and the removal of the map entry, come
            // later through the handler, once the download loop notices the flag.
            task.cancel();
        }
    }

    public boolean taskExists(String url){
        // True from the time start records the task until the handler processes its failed,
        // finished or cancelled event.
        return mDownloadTasks.containsKey(url);
    }

    public void unRegisterDownloadListener(DownloadListener listener) {
        mListeners.remove(listener);
    }
}
