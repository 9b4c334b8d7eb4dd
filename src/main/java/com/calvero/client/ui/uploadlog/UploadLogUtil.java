/*
 * Chooses which log files to upload and hands them, keyed by a flag, to UploadFileModel. There are
 * two sources. Cp logs are files from FileUtils.listLogFileArray whose names start with logPrefix,
 * stored under FLAG_ZERO. Sdk logs come from LogFileUtils.listLogFiles, stored under FLAG_ONE.
 * Files can be selected by count (getUploadFiles), by age (getRecentSdkFiles), by an explicit time
 * range, or by a NotifiedLogEvent; the time filters stop at the first file older than their
 * window. setUploadParams changes the static prefix and count limits that later cp selections
 * read. Upload paths set LogFileUtils.uploading to true before handing off, and the no-log paths
 * set it to false.
 */
package com.calvero.client.ui.uploadlog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.NotifiedLogEvent;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.RsaSignUtils;
import com.calvero.common.utils.UrlUtils;
import app.common.ParamBuilder;
import app.platform.AppConstants;
import app.platform.AuthTokenStore;
import storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLogUtil {

    private static final String TAG = "[UploadLogUtil]";
    /**
     * 默认数量
     */
    private static int defaultLogCount = 3;
    /**
     * 最大值
     */
    private static int maxLogCount = 3;
    /**
     * 最小值
     */
    private static int minLogCount = 0;
    /**
     * 需求上传log的前缀
     */
    private static String logPrefix = "";
    /**
     * 默认上传近1天的log
     */
    private static long logExpireMillis = 24 * 60 * 60 * 1000;

    /**
     * 上传中
     */
    public static boolean uploading = false;

    /**
     * Compared with NotifiedLogEvent.getLogType in buildEventUploadMap: 1 selects cp logs and 2
     * selects sdk logs. Any other type yields no map.
     */
    private static int cpEventType = 1;
    private static int sdkEventType = 2;
    private static int allEventType = 3;

    /**
     * 一键上报，上传最近的cp日志及近一天的sdk日志
     *
     * @param context              上下文
     * @param questionId           问题Id
     * @param questionMessagesId   消息Id
     */
    public static void uploadRecentLogs(Context context, String questionId,
                                        String questionMessagesId) {

        // Cp files are capped at maxLogCount and topped up toward minLogCount; sdk files are all
        // those changed within logExpireMillis. Neither helper returns null, so startUpload can
        // call size() directly.
        List<File> cpUploadFile = getUploadFiles(context);
        //过滤 sdk log
        List<File> sdkLogFiles = getRecentSdkFiles(context);
        startUpload(context, questionId, questionMessagesId, cpUploadFile, sdkLogFiles);

    }

    /**
     * 上传时间段内的log
     *
     * @param startTime                时间段开始
     * @param endTime                  时间段结束
     */
    public static void uploadLogsInTimeRange(Context context, String questionId, String questionMessagesId,
                              String startTime, String endTime) {
        // Both bounds are epoch milliseconds given as decimal strings, and non-numeric text throws
        // NumberFormatException. With both empty, end is now and start is end minus 86,400,000,
        // which covers the last 24 hours.
        long end;
        if (TextUtils.isEmpty(endTime)) {
            end = System.currentTimeMillis();
        } else {
            end = Long.parseLong(endTime);
        }
        long start;
        if (TextUtils.isEmpty(startTime)) {
            start = end - logExpireMillis;
        } else {
            start = Long.parseLong(startTime);
        }
        // A reversed range returns without uploading and leaves LogFileUtils.uploading
        // untouched.
        if (start > end) {
            NtsLog.infoAll(TAG, "time is wrong.");
            return;
        }
        // getCpLogFiles returns null when nothing matches, and filterByModifiedTime turns that
        // null into an empty list, so startUpload still gets non-null lists.
        List<File> cpFiles = getCpLogFiles(context);
        List<File> sdkFiles = LogFileUtils.listLogFiles(context);
        // Sorted because filterByModifiedTime stops at the first file older than start, which only
        // skips older files when the list runs newest first.
        List<File> sortSdkFiles = FileUtils.sortByLastModified(sdkFiles);

        List<File> cpUploadFiles = filterByModifiedTime(start, end, cpFiles);
        List<File> sdkUploadFiles = filterByModifiedTime(start, end, sortSdkFiles);

        startUpload(context, questionId, questionMessagesId, cpUploadFiles, sdkUploadFiles);

    }


    /**
     * The context must be an Activity, because it is cast for uploadFeedbackLogs. Neither list may
     * be null. When both are empty it clears the uploading flag and returns; otherwise it sets the
     * flag before the upload starts.
     */
    private static void startUpload(Context context, String questionId,
                                    String questionMessagesId, List<File> cpLogFiles,
                                    List<File> sdkLogFiles) {
        if (cpLogFiles.size() <= 0 && sdkLogFiles.size() <= 0) {
            LogFileUtils.uploading = false;
            NtsLog.warnAll(TAG, "There is no log to upload.");
            return;
        }
        //走cs 后端
        NtsLog.infoAll(TAG, "start to upload log by CS");
        Map<String, List<File>> fileMap = UploadLogUtil.buildUploadMap(cpLogFiles, sdkLogFiles);
        UploadFileModel uploadFileModel =  new UploadFileModel();
        LogFileUtils.uploading = true;
        uploadFileModel.uploadFeedbackLogs((Activity)context, questionId, questionMessagesId, fileMap);
    }

    /**
     * The values are not checked. The prefix applies to every later cp lookup, and the counts
     * apply to getUploadFiles. If maxCount is below minCount, the max branch wins whenever size
     * reaches maxCount.
     */
    public static void setUploadParams(String prefix, int maxCount, int minCount) {
        NtsLog.infoAll(TAG, "setUploadParam prefix:" + prefix + " maxCount:" + maxCount + " minCount:" + minCount);
        logPrefix = prefix;
        maxLogCount = maxCount;
        minLogCount = minCount;
    }

    /**
     * 没有可上传的log时回调并返回true
     */
    public static boolean handleNoLogs(GenericCallBack callBack, List<File> cpLogFiles,
                                       List<File> sdkLogFiles) {
        // Returns true only when both lists are empty. In that case it first clears the uploading
        // flag and reports code 3004 to a non-null callback. Otherwise it returns false and the
        // caller goes on to upload. Neither list may be null.
        if (cpLogFiles.size() <= 0 && sdkLogFiles.size() <= 0) {
            LogFileUtils.uploading = false;
            NtsLog.warnAll(TAG, "There is no log to upload.");
            if (callBack != null) {
                callBack.onGenericCallBack(3004,
                        "", null);
            }
            return true;
        }
        return false;

    }

    /**
     * Builds a one-entry map: cp files under FLAG_ZERO for type 1, or sdk files under FLAG_ONE for
     * type 2, using the same keys as buildUploadMap. A null event, any other type, or a selection
     * with no files gives null, so callers must check before uploading.
     */
    public static Map<String, List<File>> buildEventUploadMap(Context context, NotifiedLogEvent notifiedLogEvent) {

        if (notifiedLogEvent == null) {
            return null;
        }
        int type = notifiedLogEvent.getLogType();
        Map<String, List<File>> fileMap;
        if (type == cpEventType) {
            List<File> cpFiles = getCpFilesByEvent(context, notifiedLogEvent);
            if (cpFiles != null && cpFiles.size() > 0) {
                NtsLog.infoAll(TAG, "cp event file size " + cpFiles.size());
                fileMap = new HashMap<>();
                fileMap.put(AppConstants.FLAG_ZERO, cpFiles);
                return fileMap;
            }
        } else if (type == sdkEventType) {
                List<File> sdkLogFiles = getSdkFilesByEvent(context, notifiedLogEvent);
            if (sdkLogFiles != null && sdkLogFiles.size() > 0) {
                NtsLog.infoAll(TAG, "cp event file size " + sdkLogFiles.size());
                fileMap = new HashMap<>();
                fileMap.put(AppConstants.FLAG_ONE, sdkLogFiles);
                return fileMap;
            }
        }
        return null;

    }

    /**
     * Puts both keys even when a list is empty, unlike buildEventUploadMap, which holds only one.
     */
    public static Map<String, List<File>> buildUploadMap(List<File> cpLogFiles, List<File> sdkLogFiles) {
        Map<String, List<File>> fileMap = new HashMap<>();
        fileMap.put(AppConstants.FLAG_ZERO, cpLogFiles);
        fileMap.put(AppConstants.FLAG_ONE, sdkLogFiles);
        return fileMap;
    }

    /**
     * Fills paramMap in place: first channel and device parameters, then identification, then
     * sign. Identification is the stored auth token, or the device id when there is no token. The
     * signature covers the URL-encoded map as it stands just before sign is added, so any
     * parameter put afterwards is not covered. The uploading flag is set before
     * UploadFileModel.uploadLogs runs.
     */
    public static void doUpload(Context context, Map<String, Object> paramMap, GenericCallBack callBack,
                                Map<String, List<File>> fileMap) {
        ParamBuilder.addChannelParams(paramMap);

        ParamBuilder.addDeviceParams(paramMap);

        //添加身份标识
        String authToken = AuthTokenStore.getToken();
        if (TextUtils.isEmpty(authToken)) {
            paramMap.put("identification", DeviceUtils.getDeviceId(context));
        } else {
            paramMap.put("identification", authToken);
        }
        //加上签名
        String sign = RsaSignUtils.sign(UrlUtils.encodeParams(paramMap));
        paramMap.put("sign", sign);
        LogFileUtils.uploading = true;
        UploadFileModel uploadFileModel = new UploadFileModel();
        uploadFileModel.uploadLogs(context, paramMap, fileMap, callBack);
    }

    /**
     * Returns null when the directory lists nothing. Otherwise it keeps names starting with
     * logPrefix and lets filterLogsByEvent pick by count or time, which may also return null.
     */
    public static List<File> getCpFilesByEvent(Context context, NotifiedLogEvent notifiedLogEvent) {
        File[] files = FileUtils.listLogFileArray(context);
        if (files == null || files.length == 0) {
            NtsLog.warnAll(TAG, "getFilesByLogPath no logs.");
            return null;
        }
        List<File> cpFiles = FileUtils.filterFilesByPrefix(logPrefix, files);
        return filterLogsByEvent(notifiedLogEvent, cpFiles);

    }

    public static List<File> getSdkFilesByEvent(Context context, NotifiedLogEvent notifiedLogEvent) {
        List<File> sdkLogFiles = LogFileUtils.listLogFiles(context);
        return filterLogsByEvent(notifiedLogEvent, sdkLogFiles);

    }

    /**
     * 获取要上传的CP log
     *
     * @param context 上下文
     * @return 要上传的log集, 最多 maxLogCount 个
     */
    public static List<File> getUploadFiles(Context context) {
        // Worked cases with max 3 and min 0: 5 prefixed files gives the first 3 sorted files, 2
        // gives both, and 0 returns the empty list at once. With max 5, min 3 and one prefixed
        // file, the last branch takes that file and then up to 2 more by the fallback prefix. A
        // null directory listing yields an empty list.
        List<File> cpUploadFile = new ArrayList<>();
        File[] allLogFileArray = FileUtils.listLogFileArray(context);
        if (allLogFileArray != null) {
            List<File> logsByPrefix = FileUtils.filterFilesByPrefix(logPrefix, allLogFileArray);
            if (logsByPrefix.size() == 0) {
                return cpUploadFile;
            }
            List<File> sortedLogsForPrefix = FileUtils.sortByLastModified(logsByPrefix);
            int size = sortedLogsForPrefix.size();
            LogUtil.i(TAG, "getUploadFiles  logsByPrefix = " + size);
            if (size >= maxLogCount) {
                LogUtil.i(TAG, "upload file by n > MAX_LOG_COUNT");
                appendFiles(cpUploadFile, sortedLogsForPrefix, maxLogCount);

            } else if (size > 0 && size >= minLogCount) {
                LogUtil.i(TAG, "upload file min < n < max by size " + size);
                appendFiles(cpUploadFile, sortedLogsForPrefix, size);
            } else {
                /*
                 *如果指定前缀的log文件小于最小值,先上传已有的指定前缀log文件
                 */
                if (size > 0) {
                    LogUtil.i(TAG, "upload file n<min by size " + size);
                    appendFiles(cpUploadFile, sortedLogsForPrefix, size);
                }

                /*
                 *数量仍小于最小值时，从配置中获取log前缀（默认"log"），
                 *补充上传符合该前缀且不以指定前缀开头的log文件
                 */
                int difCount = minLogCount - size;
                if (difCount > 0) {
                    LogUtil.i(TAG, "upload file min-n>0 by size " + difCount);
                    // The fallback prefix is the PlatInfo value "LogPrefix", or "log" when that is
                    // empty. Files already starting with logPrefix are dropped so none is added
                    // twice. The top-up is capped at both difCount and the number of files found.
                    String cpPrefix = PlatInfo.getValue("LogPrefix");
                    cpPrefix = TextUtils.isEmpty(cpPrefix) ? "log" : cpPrefix;
                    List<File> usPrefixLogs = FileUtils.filterFilesByPrefix(cpPrefix, allLogFileArray);
                    List<File> otherPrefixLogs = excludeByPrefix(logPrefix, usPrefixLogs);
                    if (otherPrefixLogs.size() > 0) {
                        List<File> sorCpLogs = FileUtils.sortByLastModified(otherPrefixLogs);
                        int cpCurSize = sorCpLogs.size();
                        if (cpCurSize > 0) {
                            appendFiles(cpUploadFile, sorCpLogs, Math.min(difCount, cpCurSize));
                        }
                    }
                }

            }
        }
        return cpUploadFile;
    }


    /**
     * Copies the first n entries in order. n must not exceed targetList.size(), or get throws
     * IndexOutOfBoundsException, so every caller passes a size or a Math.min with one.
     */
    private static void appendFiles(List<File> desList, List<File> targetList, int n) {
        for (int i = 0; i < n; i++) {
            LogUtil.d(TAG, "upload cp file name = ", targetList.get(i).getName());
            desList.add(targetList.get(i));
        }
    }

    /**
     * 过滤掉prefix开头的文件
     */
    public static List<File> excludeByPrefix(String prefix, List<File> files) {

        // Never returns null. Null or empty input gives a new empty list, and an empty prefix
        // returns the given list itself rather than a copy.
        List<File> result = new ArrayList<>();
        if (files == null || files.size() == 0) {
            return result;
        }
        if (TextUtils.isEmpty(prefix)) {
            return files;
        }

        for (File file : files) {

            if (!file.getName().startsWith(prefix)) {

                result.add(file);
            }
        }
        return result;

    }

    /**
     * Returns the prefixed cp files sorted by modification time. It returns null when the listing
     * is null or nothing matches.
     */
    private static List<File> getCpLogFiles(Context context) {
        File[] files = FileUtils.listLogFileArray(context);
        if (files == null) {
            return null;
        }
        List<File> cpFiles = FileUtils.filterFilesByPrefix(logPrefix, files);
        cpFiles = FileUtils.sortByLastModified(cpFiles);
        if (cpFiles != null && cpFiles.size() != 0) {
            return cpFiles;
        }
        return null;

    }

    /**
     * 根据event里的参数，筛选符合条件的log
     *
     * @param event
     * @param originalLog 原始数据
     * @return 条件范围内的log
     */

    @Nullable
    private static List<File> filterLogsByEvent(NotifiedLogEvent event, List<File> originalLog) {

        // Count wins over time. A positive getLogNumber takes the first min(logNumber, size)
        // sorted files, so asking for 5 with 2 files gives 2. Otherwise both times must be
        // positive to filter by range. Any other event, or empty input, gives null.
        if (originalLog == null || originalLog.size() == 0) {
            NtsLog.warnAll(TAG, "getSdkLogFiles no logs.");
            return null;
        }
        List<File> result = FileUtils.sortByLastModified(originalLog);
        List<File> logFiles = new ArrayList<>();
        int logNumber = event.getLogNumber();
        NtsLog.infoAll("event no " + logNumber, "file size:" + result.size());
        if (logNumber > 0) {
            appendFiles(logFiles, result, Math.min(logNumber, result.size()));
            return logFiles;
        }

        long endTime = event.getLogEndTime();
        long startTime = event.getLogStartTime();
        if (endTime > 0 && startTime > 0) {
            logFiles = filterByModifiedTime(startTime, endTime, result);
            return logFiles;
        }

        return null;

    }

    /**
     * 从originalLog里面过滤出日志修改时间在startTime（包括)与endTime(包括)之间的log集.
     *
     * @param startTime   日志开始时间
     * @param endTime     日志结束时间
     * @param originalLog 原始日志集
     * @return 指定时间范围内的日志集
     */
    private static List<File> filterByModifiedTime(long startTime, long endTime, List<File> originalLog) {
        // Both bounds are inclusive, and null input gives an empty list. The loop stops at the
        // first file older than startTime, so it expects files ordered newest first.
        List<File> logFiles = new ArrayList<>();
        if (originalLog == null) {
            return logFiles;
        }
        int size = originalLog.size();
        NtsLog.infoAll(TAG, "originalLog size:" + size);
        for (int i = 0; i < size; i++) {
            File file = originalLog.get(i);
            long time = file.lastModified();
            NtsLog.infoAll(TAG, "modified time i:i  " + time);
            if (startTime <= time && endTime >= time) {
                logFiles.add(file);
            }
            if (time < startTime) {
                NtsLog.warnAll(TAG, "break");
                break;
            }
        }
        return logFiles;

    }

    /**
     * 获取最近一天的sdk log
     */
    public static List<File> getRecentSdkFiles(Context context) {
        // Keeps files whose age (now minus lastModified) is at most logExpireMillis. With the 24
        // hour window, a file changed 25 hours ago ends the loop, and later entries are skipped as
        // older. Never returns null.
        List<File> logs = new ArrayList<>();
        List<File> sdkLogFiles = LogFileUtils.listLogFiles(context);
        List<File> sortedSdkLog = FileUtils.sortByLastModified(sdkLogFiles);
        long current = new Date().getTime();
        if (sortedSdkLog != null && sortedSdkLog.size() > 0) {
            int size = sortedSdkLog.size();
            for (int i = 0; i < size; i++) {

                if (current - sortedSdkLog.get(i).lastModified() <= logExpireMillis) {
                    logs.add(sortedSdkLog.get(i));
                    LogUtil.d(TAG, "upload sdk file name = ", sortedSdkLog.get(i).getName());
                } else {
                    break;
                }


            }

        }
        return logs;
    }


}
