/*
 * Runnable that downloads one URL into a temp file, resuming from the bytes already there with an
 * HTTP Range request, then renames the file to its final name and checks its MD5. It shares one
 * DownloadInfo between its worker thread and cancel(), which may run on another thread. Status
 * writes that can race are synchronized on that object. Every state change is reported through
 * DownloadEvent.onChanged. Failure codes are 0 for no space, 1 for an exception, 2 for an
 * unexpected response, 3 for an empty redirect and 4 for an MD5 mismatch.
 */
package com.ralsatec.http.download;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralsatec.utils.CryptoUtils2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支持断点续传的下载任务，状态变化通过 DownloadEvent 通知
 */
public class DownloadTask implements Runnable {


    private DownloadInfo mDownloadInfo;
    private DownloadEvent mDownloadEvent;

    public DownloadTask(DownloadInfo downloadInfo, DownloadEvent downloadEvent) {
        mDownloadInfo = downloadInfo;
        mDownloadEvent = downloadEvent;
    }

    /**
     * An empty or null expected MD5 skips the check. Otherwise the expected value is compared,
     * case-sensitively, with the hash of the final file, so this must run after the rename.
     */
    private boolean checkFileMD5(){
        return TextUtils.isEmpty(mDownloadInfo.getFileMD5()) ||
                mDownloadInfo.getFileMD5().equals(CryptoUtils2.getFileMd5(mDownloadInfo.getFile().getAbsolutePath()));

    }

    private void download(String url) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        RandomAccessFile saveFile = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30* 1000);
            conn.setRequestMethod("GET");
            // 模拟普通浏览器请求
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");

            // The range starts at the current downloaded length, so a fresh download sends
            // "bytes=0-" and a resume at 4000 sends "bytes=4000-".
            conn.setRequestProperty("Range", "bytes=" + getDownloadedLength() + "-");  //保证了断点续传
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {   //特别要注意部分文件下载，responseCode肯定是206
                // This is the Content-Length of this response, which is only the remaining bytes
                // when resuming. The long-returning getter exists only from API 24.
                long length = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conn.getContentLengthLong() : conn.getContentLength();
                if(FileUtil.checkMemorySpace(getDownloadFile().getAbsolutePath(), length)){

                    //如果不支持断点续传，尝试删除文件，重新下载
                    if(responseCode != HttpURLConnection.HTTP_PARTIAL || !isSupportBreakUpload(conn)){
                        getDownloadFile().delete();
                        mDownloadInfo.setDownloadedLength(0);
                    }
                    onDownloadStart(length);
                    inStream = conn.getInputStream();

                    byte[] buf = new byte[1024 * 8];
                    int n = 0;
                    // "rwd" mode writes file content through to storage on each write. Seeking to
                    // the downloaded length appends after the bytes kept from earlier runs.
                    saveFile = new RandomAccessFile(getDownloadFile(),"rwd");
                    saveFile.seek(getDownloadedLength());
                    // The cancel flag is checked before each read, so a cancel takes effect within
                    // one 8 KB buffer.
                    while (!isCanceled() && (n = inStream.read(buf)) != -1) {
                        saveFile.write(buf, 0, n);
                        onDownloading(n);
                    }
                    if(isCanceled()){
                        onDownloadCancel();
                    } else {
                        onDownloadFinished();
                    }
                }else{
                    //存储空间不足
                    onDownloadFailed(0);
                }

                //跳转到真正下载链接
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 201 || responseCode == 307) {
                String location = null;
                //跳转到新地址
                if (!TextUtils.isEmpty(location = conn.getHeaderField("Location")) && !location.equalsIgnoreCase("null")) {
                    if(location.startsWith("/")){ //省略域名的情况,
                        Uri uri = Uri.parse(mDownloadInfo.getUrl());
                        location = uri.getScheme() + "://" + uri.getEncodedAuthority() + location;
                    }
                    // The nested call opens its own connection; this frame's connection is closed
                    // in finally only after the nested call returns.
                    download(location);
                } else {
                    //跳转地址为空
                    onDownloadFailed(3);
                }
            } else {
                onDownloadFailed(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown mid-write, deletes the temp file, so the next
            // attempt starts from byte 0.
            onDownloadFailed(1);
        } finally {
            if (saveFile != null) {
                try {
                    saveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File getDownloadFile(){
        return mDownloadInfo.getFileTem();
    }

    /**
     * Either header counts as evidence that the server honoured or supports byte ranges.
     */
    private boolean isSupportBreakUpload(HttpURLConnection connection){
        String contentRange = connection.getHeaderField("Content-Range");
        if(!TextUtils.isEmpty(contentRange) && contentRange.startsWith("bytes")){
            return true;
        }
        if("bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"))){
            return true;
        }
        return false;
    }

    private void onDownloadCancel() {
        mDownloadInfo.setStatus(5);
        sendDownloadEvent();
    }

    private void onDownloadFailed(int errCode) {
        // Deleting the temp file and zeroing both lengths makes any retry start from scratch
        // rather than resume.
        mDownloadInfo.getFileTem().delete();

        mDownloadInfo.setErrCode(errCode);

        mDownloadInfo.setLength(0);
        mDownloadInfo.setDownloadedLength(0);

        mDownloadInfo.setStatus(3);
        sendDownloadEvent();
    }

    private void onDownloadFinished() {
        // If the final file already exists, for example when DBCache found it, no rename happens
        // and that existing file is the one verified.
        if(!mDownloadInfo.getFile().exists()){
            mDownloadInfo.getFileTem().renameTo(mDownloadInfo.getFile());
        }
        if(checkFileMD5()){
            mDownloadInfo.setStatus(4);
            sendDownloadEvent();
        } else {
            //MD5校验失败直接删除文件
            mDownloadInfo.getFile().delete();

            // onDownloadFailed also deletes the temp file, so no file for this URL is left on
            // disk.
            onDownloadFailed(4);
        }
    }

    private void onDownloadStart(long length) {
        // Total size equals the remaining bytes plus the bytes already held. For example, a resume
        // at 4000 with a Content-Length of 6000 gives 10000.
        mDownloadInfo.setLength(length + mDownloadInfo.getDownloadedLength());
        // Locked together with cancel, so a cancel that arrives now is not overwritten by status
        // 1. The event is still sent either way.
        synchronized (mDownloadInfo) {
            if(!isCanceled()){
                mDownloadInfo.setStatus(1);
            }
        }
        sendDownloadEvent();
    }

    private void onDownloading(long length) {
        // Leaves a cancelled, finished or failed status untouched, and in that case neither adds
        // the bytes nor sends an event.
        synchronized (mDownloadInfo) {
            if(isCanceled() || isFinished() || isError()){
                return;
            }
            mDownloadInfo.setStatus(2);
        }
        mDownloadInfo.setDownloadedLength(mDownloadInfo.getDownloadedLength() + length);
        sendDownloadEvent();
    }

    private void sendDownloadEvent() {
        if(mDownloadEvent != null){
            mDownloadEvent.onChanged(this);
        }
    }

    /**
     * This only sets status 5; the loop in download sees it before the next read and then sends
     * the cancel event itself.
     */
    public void cancel(){ //用户取消
        synchronized (mDownloadInfo) {
            mDownloadInfo.setStatus(5);
        }
        //不需要再发下载事件，下载循环结束后会发
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public long getDownloadedLength() {
        return mDownloadInfo.getDownloadedLength();
    }

    public boolean isCanceled() {
        return mDownloadInfo.isCanceled();
    }

    public boolean isError() {
        return mDownloadInfo.isError();
    }

    public boolean isFinished() {
        return mDownloadInfo.isFinished();
    }

    @Override
    public void run() {
        // If the info already reports finished, no request is made; onDownloadFinished only
        // verifies the existing file and reports the result.
        if (isFinished()) {
            onDownloadFinished();
        }else {
            download(mDownloadInfo.getUrl());
        }
    }
}
