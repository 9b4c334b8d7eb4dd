/*
 * Maps a download URL to fixed file paths in an "ultra" folder under the app's external downloads
 * directory, and reports how much of that download is already on disk. Both getDownloadInfo
 * overloads go through getInfo, which names the temp file FILE_PREFIX plus the URL hash and the
 * finished file the same name plus a suffix. Repeated calls for the same URL therefore find the
 * same files and can resume them. clearCache works on the same folder, deleting prefixed files on
 * a background executor.
 */
package com.ralsatec.http.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.ExecutorManager;
import com.ralsatec.utils.PermissionUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * 缓存下载文件的元信息，根据url直接同步获取文件路径，加上文件校验
 *
 * 文件存放在app外部存储目录 /sdcard/Android/data/包名/files 下，卸载应用后文件自动删除
 */

public class DBCache {

    /**
     * Every file this class names starts with this prefix, and clearCache's filter relies on it to
     * delete only those files.
     */
    private static final String FILE_PREFIX = "Update";
    private static final String APK_SUFFIX = ".apk"; //最终下好的为apk

    private static final String ULTRA_DIR = "/ultra";

    /**
     * The install time and directory are read on the calling thread; the deletion runs on
     * ExecutorManager's pool. If the package lookup throws, nothing is scheduled.
     */
    public static void clearCache(final Context context) {
        try {
            final long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            final File f = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // listFiles returns null when the ultra folder is missing or unreadable, hence
                    // the null check below.
                    File [] files = new File(f,ULTRA_DIR).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // Keeps files written after the last install or update and selects
                            // older ones, such as a package that was downloaded and has since been
                            // installed.
                            return file.lastModified() <= lastUpdateTime && file.getName().startsWith(FILE_PREFIX);
                        }
                    });
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: if the URL hash is H, the temp file is "UpdateH" and the default final file is
     * "UpdateH.apk", both in the same folder.
     */
    private DownloadInfo getInfo(Context context, String url, String md5, String suffix) {
        String apkName = FILE_PREFIX + CryptoUtils2.getUrlMd5(url);
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ULTRA_DIR);
        if(!dir.exists()){
            // Created up front so that DownloadTask can open the temp file for writing without a
            // missing parent directory.
            dir.mkdirs();
        }
        File realFile = new File(dir, apkName + suffix);
        //临时文件（已完成的文件校验失败时也要删除它）
        File tmpFile = new File(dir, apkName);
        DownloadInfo info = new DownloadInfo();

        info.setUrl(url);
        info.setFile(realFile);
        info.setFileTem(tmpFile);
        info.setFileMD5(md5);

        int status;
        // A finished file takes priority: status 4, with both lengths set to its size. Otherwise
        // status is 0 and the downloaded length is the temp file's size, so the task resumes from
        // that byte.
        if(realFile.exists()){
            //已有下载完成的文件
            info.setLength(realFile.length());
            info.setDownloadedLength(realFile.length());
            status = 4;

        } else {
            //取临时文件
            if(tmpFile.exists()){
                info.setDownloadedLength(tmpFile.length());
            }
            status = 0;
        }

        info.setStatus(status);
        return info;
    }

    /**
     * 检查SD卡权限，有些安卓机子用户禁用了，读写不了外部存储
     * @param context
     * @return
     */
    private boolean hasSdcardPermission(Context context){
        // Without mounted external storage the files cannot be written at all, so the answer is
        // false before any permission check.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                return true;
            } else {
                return PermissionUtils.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }else{
            return false;
        }
    }

    /**
     * 根据url，md5获取具体的下载元信息，
     * 如果已有下载完成的文件则状态为 finished
     * 否则从临时文件已经下载的字节继续下载
     * @param context
     * @param url
     * @param md5
     * @return
     */
    public DownloadInfo getDownloadInfo(Context context, String url, String md5) {
        // Uses the ".apk" suffix for the final file name.
        return getInfo(context, url, md5, APK_SUFFIX);
    }

    public DownloadInfo getDownloadInfo(Context context, String url, String md5, String suffix) {
        return getInfo(context, url, md5, suffix);
    }
}
