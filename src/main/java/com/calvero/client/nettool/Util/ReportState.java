package com.calvero.client.nettool.Util;

import android.content.Context;

import callback.WriteCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The network report's file and upload state, over ReportFileUtil.
 */
public class ReportState {
    /**
     * True while a report upload runs.
     */
    public static volatile boolean uploading;

    /**
     * Points the report at its file and starts the thread pool the check runs on.
     */
    public static void prepareReport(Context context) {
        ReportFileUtil.init(context);
    }

    public static void clearReport(Context context) {
        ReportFileUtil.deleteReportFilesAsync(context);
    }

    public static boolean canUpload(Context context) {
        return ReportFileUtil.hasReportFiles(context);
    }

    public static void saveReport(String report, WriteCallback callback) {
        ReportFileUtil.writeLogAsync(report, callback);
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    public static String getReportSuffix() {
        return ReportFileUtil.lineSeparator();
    }
}
