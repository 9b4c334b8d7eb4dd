/*
 * Appends timestamped log lines to a per-session text file. Callers build a line on their own
 * thread with append, and flush ends it with a line separator and hands it to writeAsync, which
 * queues the write on a single worker thread. init must run first, since it creates that worker,
 * chooses the file path and queues deletion of expired files on the same worker. The shared date
 * format is guarded by the class lock.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.util.Log;

import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;

import storage.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogFileUtils {

  private static final String TAG = "[LogFileUtils]";

  public static final String PREFIX_LD = "LD|";
  public static final String PREFIX_LCFG = "lcfg|";
  public static final String PREFIX_LC = "lc|";
  public static final String PREFIX_LA_LOWER = "la|";
  public static final String PREFIX_L = "L|";
  public static final String PREFIX_LA_UPPER = "LA|";
  public static final String PREFIX_CPO = "CPO|";
  public static final String PREFIX_P_UPPER = "P|";
  public static final String PREFIX_B = "b|";
  public static final String PREFIX_R = "r|";
  public static final String PREFIX_P_LOWER = "p|";
  public static final String PREFIX_FAIL = "fail|";
  public static final String PREFIX_SUCC = "succ|";
  public static final String PREFIX_E = "e|";

  private static final int POOL_CORE_SIZE = 1;
  private static final int POOL_MAX_SIZE = 1;
  private static final long POOL_KEEP_ALIVE_MS = 0;
  private static final int QUEUE_CAPACITY = 100;
  private static SimpleDateFormat dateFormat;
  /**
   * Holds each thread's unfinished line between append and flush, so lines from different threads
   * never interleave.
   */
  private static ThreadLocal<StringBuilder> threadBuilder = new ThreadLocal<>();
  private static ThreadPoolExecutor executor = null;
  private static String logFilePath = "";
  // Log files older than this are deleted on init
  private static long retentionMillis = 14 * 24 * 60 * 60 * 1000L;
  private static String logDirName = "calvero_logs";
  public static boolean uploading = false;

  public static void append(String message) {
    StringBuilder builder = threadBuilder.get();
    if (builder == null) {
      builder = new StringBuilder();
    }

    String time;
    synchronized (LogFileUtils.class) {
      if (dateFormat == null) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
      }
      time = dateFormat.format(new Date());
    }
    builder.append(time);
    builder.append("  ");
    if (message == null) {
      builder.append("null");
    } else {
      builder.append(message);
    }


    threadBuilder.set(builder);
  }

  private static void scheduleCleanup(Context context) {
    executor.execute(() -> deleteExpiredLogs(context));
  }

  public static String formatTag(String tag) {
    // Index 1 is the method that called formatTag, so the result is the tag plus the caller's
    // source line, e.g. "[Net]:42#". The number is negative when the runtime has no line
    // information.
    StackTraceElement element = new Throwable().getStackTrace()[1];
    return tag + ":" + element.getLineNumber() + "#";
  }

  public static List<File> listLogFiles(Context context) {
    return FileUtils.listSubDirFiles(context, logDirName);
  }

  public static void init(Context context) {
    // shutdown still lets writes already queued on the old worker finish; only new tasks go to the
    // new executor.
    if (executor != null) {
      executor.shutdown();
    }
    // One thread keeps writes in submission order. When 100 tasks are waiting, DiscardOldestPolicy
    // drops the oldest queued write to admit the new one, so bursts can lose lines.
    executor = new ThreadPoolExecutor(POOL_CORE_SIZE, POOL_MAX_SIZE, POOL_KEEP_ALIVE_MS,
        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(QUEUE_CAPACITY),
        new ThreadPoolExecutor.DiscardOldestPolicy());

    // Minute resolution in the device's default zone: two inits in the same minute produce the
    // same name and, since writes append, share one file.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
    String name =
        "log_sdk_" + format.format(Long.valueOf(new Date().getTime())) + "_3.37.7.txt";
    File logDir = com.calvero.common.utils.FileUtils.getFileDir(context, logDirName);
    if (logDir != null) {
      logFilePath = logDir.getAbsolutePath() + File.separator + name;
    } else {
      logFilePath = context.getFilesDir() + File.separator + name;
    }

    SimpleDateFormat newDateFormat =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
    newDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    synchronized (LogFileUtils.class) {
      dateFormat = newDateFormat;
    }

    scheduleCleanup(context);
  }

  private static void deleteExpiredLogs(Context context) {
    List<File> logFiles = listLogFiles(context);
    if (logFiles == null) {
      return;
    }

    for (File file : logFiles) {
      long lastModified = file.lastModified();
      // A file whose lastModified is 0, as File reports when the time cannot be read, counts as
      // expired.
      if ((new Date().getTime() - lastModified) >= retentionMillis) {
        NtsLog.errorAll(TAG, "deleteLog...");
        file.delete();
      }
    }
  }

  public static void recordFailure(boolean hasError) {
    if (hasError) {
      append(PREFIX_E);
    }
    // With hasError the flushed line reads "<time>  e|<time>  fail|", since append adds no
    // separator between pieces.
    append(PREFIX_FAIL);
    flush();
  }

  public static void recordSuccess() {
    append(PREFIX_SUCC);
    flush();
  }

  public static void flush() {
    StringBuilder builder = threadBuilder.get();
    if (builder != null) {
      writeAsync(builder.append(System.getProperty("line.separator")).toString());
      // Removing the builder makes the thread's next append start a fresh line.
      threadBuilder.remove();
    }
  }

  public static void writeAsync(final String message) {
    // While uploading is set by other code, the message is dropped, not deferred. The same happens
    // when init has not yet created an executor.
    if (uploading) {
      Log.w(TAG, "Log is uploading");
      return;
    }
    if (executor != null) {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            FileUtils.writeTextToPathWithMode(logFilePath, message, true);
          } catch (Exception e) {
            if (PlatInfo.isDebug()) {
              LogUtil.e(TAG, "writeLogInfo Exception ", e.getLocalizedMessage());
            }
          }
        }
      });
    }
  }
}
