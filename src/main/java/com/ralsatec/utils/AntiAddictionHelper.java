/*
 * Enforces a daily login cutoff for minors. start reads an "HH:mm" end time from the logged-in
 * user's server message, keeps it in a static field and registers a receiver for the system minute
 * tick. Each tick posts a check to the UI thread. Once the current time has reached the end time,
 * that check shows a kickoff dialog with back and close hidden and records in shared preferences
 * that it was shown, so the dialog appears once until start clears the flag. stop clears the end
 * time and unregisters the receiver.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.error.ErrorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AntiAddictionHelper {
    private static String TAG = "frameLib.anti";
    /**
     * Set by start and cleared by stop; while it is null or empty, isPastEndTime returns false.
     */
    private static String endTime;

    public static String getTag() {
        return TAG;
    }

    public static boolean isRestrictedTime() {
        return isPastEndTime();
    }

    /**
     * optString gives an empty string when the key is absent, and start treats that as no
     * restriction; a missing user or any parse exception yields null.
     */
    public static String fetchMinorsEndTime() {
        try {
            UserInfo ui = SdkContext.getInstance().getUserInfo();
            if (ui != null) {
                String json = ui.getServerMessage();
                JSONObject jsonObject = new JSONObject(json);
                String endTime = jsonObject.optString("minorsLoginEndTime");
                return endTime;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Compares "HH:mm" strings: true once the current time has reached the server end time
    private static boolean isPastEndTime() {
        try {
            if (TextUtils.isEmpty(endTime) == false) {
                String cur = new SimpleDateFormat("HH:mm").format(new Date());
                Log.d(TAG, "svr=" + endTime + " cur=" + cur);
                // Plain string comparison works because both sides are zero-padded 24-hour times:
                // with end "22:00", "22:05" compares greater and returns true, while "00:10" after
                // midnight compares smaller and returns false.
                if (endTime.compareTo(cur) <= 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static boolean isKickoffDialogShown(Context context) {
        boolean isshow = context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE).getBoolean("dlg_is_shown", false);
        return isshow;
    }

    public static void showKickoffDialog(final Context context) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(getTag(), "time tick");
                    // The persisted flag keeps every later tick past the end time from stacking
                    // another dialog.
                    if (isRestrictedTime() && !isKickoffDialogShown(context)) {
                        Log.d(getTag(), "show dlg");
                        Activity activity = SdkContext.getInstance().getActivity();
                        DialogStackManager.showDialog(activity, KickOffDialog.class, DialogStackManager.newParams().with("key_show_back", false).with("key_show_close", false));
                        // getSharedPreferences by name is application-wide, so this write through
                        // the activity is the same value isKickoffDialogShown reads through the
                        // receiver's context.
                        setKickoffDialogShown(activity, true);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    public static void setKickoffDialogShown(Context context, boolean isshow) {
        context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE).edit().putBoolean("dlg_is_shown", isshow).apply();
    }

    private static TimeTickReceiver receiver;

    public static void start(Context context) {
        try {
            Log.d(TAG, "start");
            String endTime = fetchMinorsEndTime();
            if (TextUtils.isEmpty(endTime) == false) {
                // Only one receiver is held, so a repeated start just replaces the end time
                // instead of doubling tick delivery.
                if (receiver == null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_TIME_TICK);
                    TimeTickReceiver r = new TimeTickReceiver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(r, filter, 2);
                    } else {
                        context.registerReceiver(r, filter);
                    }
                    receiver = r;
                }
                AntiAddictionHelper.endTime = endTime;
            } else {
                // An empty or missing end time turns the restriction off and releases the
                // receiver.
                stop(context);
            }
            // Resetting the flag lets the dialog show again after each start.
            setKickoffDialogShown(context, false);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
        try {
            // Clearing endTime first makes any tick still delivered find no restriction.
            endTime = null;
            if (null != receiver) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // ACTION_TIME_TICK arrives once per minute, so the dialog shows at most about a minute
            // after the end time.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                showKickoffDialog(context);
            }
        }
    }
}
