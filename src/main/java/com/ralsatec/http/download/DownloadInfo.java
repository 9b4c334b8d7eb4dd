package com.ralsatec.http.download;

import java.io.File;

/**
 * One download: the url, the final file and the partial file it grows in, the expected MD5 and the
 * progress. Status: 0 idle, 1 started, 2 loading, 3 failed, 4 done, 5 cancelled. errCode of a
 * failure: 0 no space, 1 exception, 2 bad HTTP status, 3 redirect without location, 4 MD5 mismatch.
 */
public class DownloadInfo {
    private String url;
    private File file;
    private File fileTem;
    private String fileMD5;
    private volatile long length;
    private volatile long downloadedLength;
    private volatile int status;
    private int errCode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFileTem() {
        return fileTem;
    }

    public void setFileTem(File fileTem) {
        this.fileTem = fileTem;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isCanceled() {
        return status == 5;
    }

    public boolean isError() {
        return status == 3;
    }

    public boolean isFinished() {
        return status == 4;
    }

    public boolean isNoMemorySpace() {
        return status == 3 && errCode == 0;
    }
}
