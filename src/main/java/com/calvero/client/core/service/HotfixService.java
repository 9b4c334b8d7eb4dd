/*
 * Downloads and applies text-replacement patches. fetchPatchPaths fetches a version-history JSON
 * from the static host, and parseVersionHistory turns it into a map from version key to
 * HotfixPathInfo. selectDownloadFileName compares the chosen entry with the cached file in the
 * hotfix directory to decide between downloading a new file and reusing the cached one. Either
 * way, the file is read and applyPatchContent copies the current language's key/value pairs into
 * TextRepairManager's replacements. When a download fails, the cached file, if any, is applied
 * instead.
 */
package com.calvero.client.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.okhttp.DownloadListener2;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.okhttp.StreamListener;
import com.calvero.common.reshotfix.TextRepairManager;
import com.calvero.common.utils.HashUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.NtsLog;
import app.platform.PlatUtil;
import storage.FileUtils;
import model.HotfixPathInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotfixService extends BaseService {
    private static final String TAG = "[HotfixService]";
    private static final String HOTFIX_DIR = "hotfix";
    private static final String DEFAULT_KEY = "default";
    private static final String DONE_STATUS = "done";
    /**
     * Both paths embed the app id, which is read once when the class loads.
     */
    private static final String versionHistoryPath = "/language_version/android/" + PlatInfo.getAppId() + "/version_history.json";
    private static final String versionFilePathPrefix = "/language_version/android/version_file/" + PlatInfo.getAppId() + "/";

    private static String globalStaticUrl = "https://static.sdk-global.example/";
    private static String cnStaticUrl = "https://static.sdk-cn.example/";
    /**
     * env is read once at class load, so later changes to it are not seen by getStaticBaseUrl.
     */
    private static int env = CALVERO.getInstance().getEnv();

    /**
     * env 1 selects the QA host, env 2 the dev host and any other value the production host, with
     * separate hosts for CN and global builds.
     */
    public static String getStaticBaseUrl() {
        if (PlatInfo.isCn()) {
            if (env == 1) {
                return "https://static-qa.sdk-cn.example/";
            } else if (env == 2) {
                return "https://static-dev.sdk-cn.example/";
            } else {
                return cnStaticUrl;
            }
        } else {
            if (env == 1) {
                return "https://static-qa.sdk-global.example/";
            } else if (env == 2) {
                return "https://static-dev.sdk-global.example/";
            } else {
                return globalStaticUrl;
            }
        }
    }

    //获取Patch的文件名字
    private String resolveFileName(Map<String, HotfixPathInfo> versionHistory, String sdkVersion, File localFile) {
        // Returns "" when the key has no entry or no version, and DONE_STATUS when the local file
        // already matches. Otherwise it returns the name to download in the form key-version.json;
        // for example, key "default" with version "12" gives "default-12.json".
        NtsLog.infoAll(TAG, "getLangVersionFileName:", sdkVersion);
        if (!versionHistory.containsKey(sdkVersion)) {
            return "";
        }

        HotfixPathInfo langVersionInfo = versionHistory.get(sdkVersion);
        if (langVersionInfo == null || TextUtils.isEmpty(langVersionInfo.getVersion())) {
            return "";
        }
        String newFileName = sdkVersion + "-" + langVersionInfo.getVersion() + ".json";
        if (localFile == null) {
            return newFileName;
        }
        // A local file with another name is a different version, so the new name is returned
        // without hashing.
        if (!localFile.getName().equals(newFileName)) {
            NtsLog.warnAll(TAG, "has local file,but has new file too.");
            return newFileName;
        }
        String currentMD5 = HashUtils.fileMd5(localFile);
        String fileMD5 = langVersionInfo.getMd5();
        NtsLog.debugAll(TAG, "fileMd5:", fileMD5);
        NtsLog.infoAll(TAG, "localMd5:", currentMD5);
        // When the MD5 is missing on either side, the match falls back to comparing file sizes.
        if (TextUtils.isEmpty(currentMD5) || TextUtils.isEmpty(fileMD5)) {
            NtsLog.warnAll(TAG, "local file md5 or file md5 is empty!");
            return compareFileSize(localFile, newFileName, langVersionInfo);
        }
        // The two MD5s are compared case-insensitively.
        if (currentMD5.equalsIgnoreCase(fileMD5)) {
            NtsLog.warnAll(TAG, "md5:has the same file.");
            return DONE_STATUS;
        } else {
            return newFileName;
        }
    }

    //获取本地的Patch文件
    private File getLocalPatchFile(Context context) {
        File localFile = null;
        // Only the first file listed is taken as the patch. downloadPatch deletes the old file
        // before writing a new one, so the directory normally holds at most one.
        List<File> fileList = FileUtils.listSubDirFiles(context, HOTFIX_DIR);
        if (fileList != null && fileList.size() > 0) {
            localFile = fileList.get(0);
            NtsLog.infoAll(TAG, "local file name:", localFile.getName());
        }
        return localFile;
    }

    /**
     * The patch is a JSON object keyed by language code, and only the object for the current
     * language is applied; keys with empty values are skipped. Existing replacements are
     * overwritten, never removed. A parse error is printed, and any keys copied before it stay in
     * place.
     */
    private void applyPatchContent(Context context, String data) {
        try {
            JSONObject moduleMap = new JSONObject(data);
            JSONObject mInfo = JsonUtils.optJSONObject(moduleMap, LanguageUtil.getLanguage(context));
            if (mInfo != null) {
                Iterator<String> keys = mInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = JsonUtils.optString(mInfo, key);
                    if (!TextUtils.isEmpty(value)) {
                        TextRepairManager.getInstance().replacements.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析读取补丁的信息
    private Map<String, HotfixPathInfo> parseVersionHistory(String data) {
        // Expected shape: {"key": {"md5": "...", "version": size}}. For {"default":
        // {"md5":"ab","7":2048}}, the entry for "default" gets md5 "ab", version "7" and size
        // 2048. Empty input gives null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Map<String, HotfixPathInfo> map = new HashMap<>();
        try {
            JSONObject versionObject = new JSONObject(data);
            Iterator<String> keys = versionObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = versionObject.getJSONObject(key);
                Iterator<String> subKeys = value.keys();
                HotfixPathInfo mInfo = new HotfixPathInfo();
                while (subKeys.hasNext()) {
                    String subKey = subKeys.next();
                    if ("md5".equals(subKey)) {
                        mInfo.setMd5(value.getString("md5"));
                        continue;
                    }
                    // Every sub-key other than md5 is read as a version with a long size; when
                    // there are several, the last one iterated wins. A value that is not a number
                    // throws, and the whole method returns null.
                    long subValue = value.getLong(subKey);
                    mInfo.setVersion(subKey);
                    mInfo.setSize(subValue);
                }
                map.put(key, mInfo);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            NtsLog.errorAll(TAG, "parse path error:", e.toString());
        }
        return null;
    }

    private void readPatchFile(Context context, File mFile) {
        NtsLog.infoAll(TAG, "read patch file.");
        String mLocalData = FileUtils.readFileConcatenated(mFile);
        if (!TextUtils.isEmpty(mLocalData)) {
            applyPatchContent(context, mLocalData);
        }
    }

    /**
     * url holds a patch file name, not a full address; an empty value means the cached file is
     * applied without downloading.
     */
    private void loadPatch(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            downloadPatch(context, url);
        } else {
            File file = getLocalPatchFile(context);
            if (file != null) {
                readPatchFile(context, file);
            }
        }
    }

    private String compareFileSize(File file, String newFileName, HotfixPathInfo langVersionInfo) {
        long currentSize = FileUtils.getFileSize(file.getAbsolutePath());
        // Equal sizes count as the same file and give DONE_STATUS, while different sizes ask for
        // the new file.
        if (currentSize != langVersionInfo.getSize()) {
            NtsLog.errorAll(TAG, "local file size not equal new file.");
            return newFileName;
        }
        NtsLog.warnAll(TAG, "has the same file.");
        return DONE_STATUS;
    }

    private void downloadPatch(final Context context, final String fileName) {
        NtsLog.infoAll(TAG, "start download patch,file :", fileName);
        // The directory comes from the common utils FileUtils, while the other file calls here use
        // the imported storage FileUtils.
        final File hotfixDir = com.calvero.common.utils.FileUtils.getFileDir(context, HOTFIX_DIR);
        String url = getStaticBaseUrl() + PlatUtil.getReleaseChannel() + versionFilePathPrefix + fileName;
        OkHttpManager.getInstance().downloadFile(url, null, new StreamListener() {
            @Override
            public void onStream(InputStream response, long totalSize) {
                NtsLog.infoAll(TAG, "downloadHotPatchFile onDownloadSuccess..." + totalSize);
                // The old cached file is deleted before the new one is written, which keeps a
                // single file in the directory for getLocalPatchFile.
                File patchFile = getLocalPatchFile(context);
                if (patchFile != null && patchFile.exists()) {
                    FileUtils.deletePath(patchFile.getAbsolutePath());
                }
                File mFile = new File(hotfixDir, fileName);
                FileUtils.writeStreamToFile(mFile, response);
                readPatchFile(context, mFile);
            }

            @Override
            public void onFailure(long progress) {
                NtsLog.errorAll(TAG, "downloadHotPatchFile onDownloadFailed:" + progress);
                // A failed download falls back to the cached file, if one exists.
                File patchFile = getLocalPatchFile(context);
                if (patchFile != null && patchFile.exists()) {
                    readPatchFile(context, patchFile);
                }
            }
        });
    }

    private String selectDownloadFileName(Context context, Map<String, HotfixPathInfo> versionHistory) {
        NtsLog.infoAll(TAG, "start get download file name.");
        if (versionHistory == null || versionHistory.size() == 0) {
            NtsLog.errorAll(TAG, "No patch path.");
            return "";
        }
        File localFile = getLocalPatchFile(context);
        // The entry for "3.37.7" is tried first, and DEFAULT_KEY is tried only when that gives no
        // name. DONE_STATUS at either step becomes "", which makes loadPatch apply the cached
        // file.
        String fileName = resolveFileName(versionHistory, "3.37.7", localFile);
        if (DONE_STATUS.equals(fileName)) {
            return "";
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        fileName = resolveFileName(versionHistory, DEFAULT_KEY, localFile);
        if (DONE_STATUS.equals(fileName)) {
            return "";
        }
        return fileName;
    }

    //下载所有的path文件
    public void fetchPatchPaths(final Context context) {
        NtsLog.infoAll(TAG, "start downloadHotPatchPath");
        String url = getStaticBaseUrl() + PlatUtil.getReleaseChannel() + versionHistoryPath;
        // onFinish is the success path: parse, choose a name, then download or apply the cached
        // patch. A null or unparseable history leaves the map null, so selectDownloadFileName
        // returns "" and the cached file is used.
        OkHttpManager.getInstance().downloadTextFile(url, "", "", null, 0L, new DownloadListener2() {
            @Override
            public void onFinish(File file, String data, long totalSize) {
                NtsLog.infoAll(TAG, "downloadHotPatchPath onDownloadSuccess.");
                Map<String, HotfixPathInfo> versionHistory = parseVersionHistory(data);
                String fileName = selectDownloadFileName(context, versionHistory);
                loadPatch(context, fileName);
            }

            @Override
            public void onStatus(int status) {
            }

            // onProgress is handled here as the failure path: it logs and then applies the cached
            // patch through loadPatch with an empty name.
            @Override
            public void onProgress(long progress) {
                NtsLog.errorAll(TAG, "downloadHotPatchPath onDownloadFailed:" + progress);
                loadPatch(context, "");
            }
        });

    }
}
