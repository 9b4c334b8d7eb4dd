/*
 * Provides level-filtered logging that sends every accepted message both to logcat under one fixed
 * tag and to LogFileUtils, which timestamps it and, after flush, writes it to the log file. Each
 * level is a bit in levelMask and passes only while enabled is true and its bit is set. The
 * varargs and tag-first forms join their parts with two spaces and then go through the
 * single-message methods, so filtering happens in one place.
 */
package com.calvero.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calvero.client.api.utils.PlatInfo;

public class NtsLog {

  private static String TAG = "[CALVERO] ";

  private static final byte FLAG_VERBOSE = 0x20;
  private static final byte FLAG_DEBUG = 0x10;
  private static final byte FLAG_INFO = 0x08;
  private static final byte FLAG_WARN = 0x04;
  private static final byte FLAG_ERROR = 0x02;
  private static final byte FLAG_TRACE = 0x01;

  /**
   * Starts with all six bits set, 0x3F = 63, so every level is on until setLevel narrows it.
   */
  private static int levelMask = FLAG_INFO | FLAG_WARN | FLAG_ERROR | FLAG_TRACE | FLAG_VERBOSE
          | FLAG_DEBUG;
  private static boolean enabled = true;

  public static void debug(String message) {
    // Debug output needs logging enabled, the flag and a debug build.
    if (enabled && (levelMask & FLAG_DEBUG) > 0 && PlatInfo.isDebug()) {
      Log.d(TAG, message);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  public static void debugAll(String... messages) {
    debug(TextUtils.join("  ", messages));
  }

  public static void error(String message) {
    if (enabled && (levelMask & FLAG_ERROR) > 0) {
      Log.e(TAG, message);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  public static void errorWithThrowable(String message, Throwable error) {
    if (enabled && (levelMask & FLAG_ERROR) > 0) {
      Log.e(TAG, message, error);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  public static void errorAll(String... messages) {
    error(TextUtils.join("  ", messages));
  }

  public static void info(String message) {
    if (enabled && (levelMask & FLAG_INFO) > 0) {
      Log.i(TAG, message);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  /**
   * With noFlush true the text stays in the thread's pending LogFileUtils line. It reaches the
   * file only with the next flush on that thread, from any level, joined to whatever was appended
   * meanwhile.
   */
  public static void infoNoLine(String message, boolean noFlush) {
    if (enabled && (levelMask & FLAG_INFO) > 0) {
      Log.i(TAG, message);
      if (noFlush) {
        LogFileUtils.append(message);
      } else {
        LogFileUtils.append(message);
        LogFileUtils.flush();
      }
    }
  }

  public static void infoAll(String... messages) {
    info(TextUtils.join("  ", messages));
  }

  public static void setEnabled(boolean logEnabled) {
    enabled = logEnabled;
  }

  // Only accepts a mask that does not exceed the current one
  public static void setLevel(int logLevelMask) {
    // The check is numeric, not bit by bit. From 63, setLevel(12) keeps INFO and WARN. After that,
    // 20 is refused as larger than 12, while 11 is accepted, dropping WARN and adding ERROR and
    // TRACE.
    if ((logLevelMask >= 0) && (logLevelMask <= levelMask)) {
      levelMask = logLevelMask;
    }
  }

  public static void setLevelFromString(String flag) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text, and it is not
    // caught here.
    setLevel(Integer.parseInt(flag));
  }

  public static void verbose(String message) {
    if (enabled && (levelMask & FLAG_VERBOSE) > 0) {
      Log.v(TAG, message);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  public static void verboseAll(String... messages) {
    // The joined text is prefixed with TAG, so the logcat line and the file line both carry the
    // tag again.
    verbose(TAG + TextUtils.join("  ", messages));
  }

  public static void warn(String message) {
    if (enabled && (levelMask & FLAG_WARN) > 0) {
      Log.w(TAG, message);
      LogFileUtils.append(message);
      LogFileUtils.flush();
    }
  }

  public static void warnAll(String... messages) {
    warn(TextUtils.join("  ", messages));
  }

  /**
   * The tag-first forms used across the SDK: the tag and each message are joined with two spaces,
   * as the *All methods join theirs.
   */
  public static void debug(String tag, String... messages) {
    debug(join(tag, messages));
  }

  public static void error(String tag, String... messages) {
    error(join(tag, messages));
  }

  public static void info(String tag, String... messages) {
    info(join(tag, messages));
  }

  public static void warn(String tag, String... messages) {
    warn(join(tag, messages));
  }

  // A step of the SDK flow (ChannelManager's "begin to ..." lines).
  public static void log(String message) {
    info(message);
  }

  // A message for the game developer, such as a missing channel implementation.
  public static void print(String message) {
    warn(message);
  }

  // A banner line that marks a point in the session (start, terminate).
  public static void mark(String message) {
    info(message);
  }

  public static void exception(String message, Throwable error) {
    errorWithThrowable(message, error);
  }

  private static String join(String tag, String[] messages) {
    // With no messages the tag alone is logged, with no trailing spaces.
    return messages.length == 0 ? tag : tag + "  " + TextUtils.join("  ", messages);
  }

}
