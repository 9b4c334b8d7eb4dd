/*
 * Collects report text per thread and appends it to one report file in the background. appendInfo,
 * appendDebug and appendError each add a line to the calling thread's own buffer, and
 * appendErrorTimestamp puts a formatted time in front of the next error line. flushInfo,
 * flushDebug and flushError hand the accumulated text to the thread pool and clear that buffer.
 * init must run first to set logFilePath, since every write goes to that path; it also prepares
 * the shared timestamp formatter. While a write is in progress, NetToolManager.pendingCheck is
 * set, and ReportJsonUtil checks it before changing JSON.
 */
package com.calvero.client.nettool.Util;

import android.content.Context;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ThreadPoolUtil;

import callback.WriteCallback;
import storage.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReportFileUtil {
    private final static String TAG = "[ReportFileUtil]";
    public static String reportDir = "report";
    private static String logFileName = "net_report.txt";

    private static String logFilePath = "";
    private static SimpleDateFormat dateFormat;
    public static boolean enabled = false;

    /**
     * Each thread keeps its own builders, so text appended on different threads is never mixed
     * within one flushed block.
     */
    private static ThreadLocal<StringBuilder> infoBuffer = new ThreadLocal<>();

    private static ThreadLocal<StringBuilder> debugBuffer = new ThreadLocal<>();
    private static ThreadLocal<StringBuilder> errorBuffer = new ThreadLocal<>();

    public static void appendDebug(String message) {
        appendMessage(debugBuffer, message);
    }

    /**
     * Creates the builder lazily on first use. A null message is written as the text "null", and
     * every message ends with the platform line separator. The set call matters only for a newly
     * created builder, since an existing one is changed in place.
     */
    public static void appendMessage(ThreadLocal<StringBuilder> buffer, String message) {
        StringBuilder builder = buffer.get();
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (message == null) {
            builder.append("null");
        } else {
            builder.append(message);
        }
        builder.append(lineSeparator());
        buffer.set(builder);

    }

    public static void appendInfo(String message) {
        appendMessage(infoBuffer, message);
    }

    public static void appendError(String message) {
        appendMessage(errorBuffer, message);
    }

    /**
     * Unlike appendMessage, this adds no line break: the time in pattern yyyy-MM-dd HH:mm:ss.SSS
     * followed by two spaces becomes a prefix on the next message appended to the same buffer.
     */
    public static void appendTimestamp(ThreadLocal<StringBuilder> buffer) {
        StringBuilder builder = buffer.get();
        if (builder == null) {
            builder = new StringBuilder();
        }
        //日期格式化
        String time;
        // SimpleDateFormat is not thread-safe, so lazy creation and formatting both happen under
        // the class lock that init also uses.
        synchronized (ReportFileUtil.class) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
                // The fixed zone makes timestamps Shanghai time whatever the device's own zone is.
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            }
            time = dateFormat.format(new Date());
        }
        builder = builder.append(time);
        builder = builder.append("  ");
        buffer.set(builder);
    }

    public static void appendErrorTimestamp() {
        appendTimestamp(errorBuffer);
    }

    /**
     * Deletion runs on the pool so the file work stays off the caller's thread.
     */
    public static void deleteReportFilesAsync(Context context) {
        // 提交任务到线程池中
        ThreadPoolUtil.getInstance().execute(() -> {
            deleteReportFiles(context);
        });
    }

    public static String lineSeparator() {
        return System.getProperty("line.separator");
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean hasReportFiles(Context context) {
        List<File> list = FileUtils.listSubDirFiles(context, reportDir);
        // Returns true only when the report subdirectory lists at least one file; a null listing
        // counts as none.
        return null != list && list.size() != 0;
    }

    /**
     * Sets logFilePath to net_report.txt inside the directory returned for reportDir, or inside
     * the app's files directory when that lookup returns null.
     */
    public static void init(Context context) {
        ThreadPoolUtil.getInstance().getThreadPool();

        //dateFormat初始化
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        fileNameFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        File file = com.calvero.common.utils.FileUtils.getFileDir(context, reportDir);
        if (file != null) {
            logFilePath = file.getAbsolutePath() + File.separator + logFileName;
        } else {
            logFilePath = context.getFilesDir() + File.separator + logFileName;
        }

        // Rebuilds the shared formatter under the same lock appendTimestamp uses, so a concurrent
        // timestamp never sees a half-built instance.
        synchronized (ReportFileUtil.class) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        }
    }

    /**
     * Only the files listed for the report subdirectory are removed; the result of each delete is
     * not checked.
     */
    private static void deleteReportFiles(Context context) {
        List<File> list = FileUtils.listSubDirFiles(context, reportDir);
        if (null == list) {
            return;
        }
        for (File file : list) {
            file.delete();
        }
    }

    /**
     * Adds one more separator after the text. For example, a buffered "a" plus a line separator
     * becomes "a" plus two separators after flushBuffer, and three in the file, leaving two blank
     * lines between blocks.
     */
    private static void writeLogFile(String logInfo, WriteCallback callback) {
        try {
            // The flag stays raised for the whole write, so ReportJsonUtil's put methods skip
            // their changes meanwhile.
            NetToolManager.pendingCheck = true;

            FileUtils.writeTextToPathWithMode(logFilePath, logInfo, true);
            FileUtils.writeTextToPathWithMode(logFilePath, lineSeparator(), true);
            NetToolManager.pendingCheck = false;

            if (callback != null) {
                callback.onComplete();
            }
        } catch (Exception e) {
            // The flag is cleared and onComplete is sent on this path too, so the callback
            // receives the same signal whether or not the write succeeded.
            NtsLog.errorAll(TAG, "writeLogInfo Exception ", e.getLocalizedMessage());
            NetToolManager.pendingCheck = false;

            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public static void flushInfo() {
        flushBuffer(infoBuffer);
    }

    public static void flushDebug() {
        flushBuffer(debugBuffer);

    }

    /**
     * Does nothing when this thread has appended nothing. The string is taken before remove(), so
     * the pool writes that snapshot while later appends on this thread start a fresh builder.
     */
    public static void flushBuffer(ThreadLocal<StringBuilder> buffer) {
        StringBuilder builder = buffer.get();
        if (builder != null) {
            writeLogAsync(builder.append(lineSeparator()).toString(), null);
            buffer.remove();
        }
    }


    /**
     * The callback may be null, as it is for every flush.
     */
    public static void writeLogAsync(final String logInfo, WriteCallback callback) {
        ThreadPoolUtil.getInstance().execute(() -> {
            writeLogFile(logInfo, callback);
        });
    }

    public static void flushError() {
        flushBuffer(errorBuffer);
    }
}
