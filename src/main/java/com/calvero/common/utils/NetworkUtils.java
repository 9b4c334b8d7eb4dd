/*
 * Reads connectivity and telephony state through system services looked up on every call, so the
 * class keeps no state and init has nothing to do. ConnectivityManager answers the connection
 * questions: whether a network is active, its type, roaming, Wi-Fi, and a label such as "4G"
 * derived from the mobile subtype. TelephonyManager supplies operator and SIM details, with an
 * empty string when the service is missing.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

  /**
   * These subtype codes equal the TelephonyManager NETWORK_TYPE values of the same names;
   * networkTypeName maps them to generation labels.
   */
  private static final int SUBTYPE_LTE_CA = 19;
  private static final int SUBTYPE_EHRPD = 14;
  private static final int SUBTYPE_HSPAP = 15;
  private static final int SUBTYPE_NR = 20; //android.telephony.TelephonyManager.NETWORK_TYPE_NR
  private static final String TAG = "[NetworkUtil]";
  public static final int NETWORK_UNKNOWN_ID = -1;
  public static final int NETWORK_MOBILE_ID = ConnectivityManager.TYPE_MOBILE;
  public static final int NETWORK_WIFI_ID = ConnectivityManager.TYPE_WIFI;
  private static final int SIM_STATE_READY = TelephonyManager.SIM_STATE_READY;
  private static final String NET_WIFI = "wifi";
  private static final String NET_2G = "2G";
  private static final String NET_3G = "3G";
  private static final String NET_4G = "4G";
  private static final String NET_5G = "5G";
  /**
   * Label for transports other than Wi-Fi and mobile, and for mobile subtypes that no case lists.
   */
  private static final String NET_OTHER = "orther";
  private static final String NET_NONE = "none";
  private static final String NET_UNKNOWN = "unknown";
  private static final int SUBTYPE_GPRS = 1;
  private static final int SUBTYPE_EDGE = 2;
  private static final int SUBTYPE_UMTS = 3;
  private static final int SUBTYPE_CDMA = 4;
  private static final int SUBTYPE_EVDO_0 = 5;
  private static final int SUBTYPE_EVDO_A = 6;
  private static final int SUBTYPE_1XRTT = 7;
  private static final int SUBTYPE_HSDPA = 8;
  private static final int SUBTYPE_HSUPA = 9;
  private static final int SUBTYPE_HSPA = 10;
  private static final int SUBTYPE_IDEN = 11;
  private static final int SUBTYPE_EVDO_B = 12;
  private static final int SUBTYPE_LTE = 13;

  /**
   * Returns a ConnectivityManager TYPE_* value, or -1 (NETWORK_UNKNOWN_ID) when there is no
   * manager or no active network. For example, active Wi-Fi gives NETWORK_WIFI_ID.
   */
  public static int activeNetworkType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    int type = -1;
    if (cm != null) {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      if (networkInfo != null) {
        type = networkInfo.getType();
      }
    }
    return type;
  }

  /**
   * Reads the registered network rather than the SIM, which simOperator reads, so the two values
   * can differ.
   */
  public static String networkOperator(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getNetworkOperator() : "";
  }

  public static String networkCountryIso(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getNetworkCountryIso() : "";
  }

  public static String networkOperatorName(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getNetworkOperatorName() : "";
  }

  public static String networkTypeName(Context context) {
    try {

      ConnectivityManager connectivityManager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();

      // No active network yields "none". "unknown" is returned only when an exception is caught,
      // such as a missing ConnectivityManager causing a NullPointerException inside the try.
      if (info == null) {
        return NET_NONE;
      } else {

        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
          return NET_WIFI;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
          int subType = info.getSubtype();
          // Traced example: mobile subtype 13 returns "4G", 20 returns "5G", and an unlisted
          // subtype such as 0 or 16 falls to default and returns "orther".
          switch (subType) {
            case SUBTYPE_CDMA:
            case SUBTYPE_GPRS:
            case SUBTYPE_EDGE:
            case SUBTYPE_1XRTT:
            case SUBTYPE_IDEN:
              return NET_2G;
            case SUBTYPE_UMTS:
            case SUBTYPE_EVDO_0:
            case SUBTYPE_EVDO_A:
            case SUBTYPE_HSDPA:
            case SUBTYPE_HSUPA:
            case SUBTYPE_HSPA:
            case SUBTYPE_EVDO_B:
            case SUBTYPE_EHRPD:
            case SUBTYPE_HSPAP:
              return NET_3G;
            case SUBTYPE_LTE:
            case SUBTYPE_LTE_CA:
              return NET_4G;
            case SUBTYPE_NR:
              return NET_5G;
            default:
              return NET_OTHER;
          }
        } else {
          return NET_OTHER;
        }
      }
    } catch (Exception e) {
      // The message, Chinese for an exception while reading the network type, is logged with the
      // throwable, and the method then falls through to "unknown".
      NtsLog.errorWithThrowable("获取网络类型时发生异常", e);
    }
    return NET_UNKNOWN;
  }

  public static String simOperator(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getSimOperator() : "";
  }

  public static String simCountryIso(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getSimCountryIso() : "";
  }

  public static String simOperatorName(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm != null ? tm.getSimOperatorName() : "";
  }

  /**
   * Compares with SIM_STATE_READY only, so absent, locked or loading SIMs all report false.
   */
  public static boolean isSimReady(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tm.getSimState() == SIM_STATE_READY;
  }

  /**
   * True only when the active network's type passes isMobileOrOtherType, so an active Wi-Fi
   * connection returns false here while isAnyNetworkConnected would return true.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm == null) {
      NtsLog.warnAll(TAG, "couldn't get connectivity manager");
    } else {
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      if (networkInfo != null) {
        return isMobileOrOtherType(networkInfo);
      }
    }
    return false;
  }

  // Mobile, or one of the mobile sub-types 2..5
  private static boolean isMobileOrOtherType(NetworkInfo networkInfo) {
    // TYPE_MOBILE is 0, TYPE_WIFI 1 and TYPE_MOBILE_HIPRI 5, so types 0 and 2 through 5 pass,
    // while Wi-Fi and any type above 5, such as Ethernet, fail.
    int networkType = networkInfo.getType();
    return networkType == ConnectivityManager.TYPE_MOBILE
        || networkType > ConnectivityManager.TYPE_WIFI
        && networkType <= ConnectivityManager.TYPE_MOBILE_HIPRI;
  }

  public static boolean isAnyNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm == null) {
      NtsLog.warnAll(TAG, "couldn't get connectivity manager");
    } else {
      // Scans every network the platform reports, not only the active one, and stops at the first
      // connected entry.
      NetworkInfo[] info = cm.getAllNetworkInfo();
      for (int i = 0; i < info.length; i++) {
        if (info[i].isConnected()) {
          return true;
        }
      }
    }
    // Logged on every false result, including when the manager is missing.
    NtsLog.errorAll(TAG, "network is not available");
    return false;
  }

  public static boolean isRoaming(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm == null) {
      NtsLog.warnAll(TAG, "couldn't get connectivity manager");
    } else {
      NetworkInfo info = cm.getActiveNetworkInfo();
      // Only an active mobile network is checked; Wi-Fi, no network or a missing manager all give
      // false.
      if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
        if (info.isRoaming()) {
          return true;
        }
        // Logged at error level on the ordinary non-roaming path.
        NtsLog.errorAll(TAG, "network is not roaming");
      } else {
        NtsLog.warnAll(TAG, "not using mobile network");
      }
    }

    return false;
  }

  public static boolean isWifi(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm == null) {
      NtsLog.warnAll(TAG, "couldn't get connectivity manager");
    } else {
      NetworkInfo info = cm.getActiveNetworkInfo();
      // False when nothing is active; any other active type also gives false.
      return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    return false;
  }

  /**
   * Nothing to set up: every method takes its own context.
   */
  public static void init(Context context) {
  }

  /**
   * Any connected network counts, Wi-Fi included (the same check OkHttpManager makes before a
   * request).
   */
  public static boolean isConnected(Context context) {
    return isAnyNetworkConnected(context);
  }
}
