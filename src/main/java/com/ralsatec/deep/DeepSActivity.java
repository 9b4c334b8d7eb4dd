/*
 * Invisible activity that receives deep link intents and routes them. On create, and again on each
 * new intent, it stores the intent's URI in the shared BSchemeHelper and asks it whether to open
 * the in-app web page. If so, the activity finishes when that page reports success or failure.
 * Otherwise relaunchApp calls hasOnlyOwnTasks, which counts this app's activities per task, and
 * then either simply finishes or starts the app's launcher entry first.
 */
package com.ralsatec.deep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.listener.IBrowserCallback;

import java.util.List;

public class DeepSActivity extends BaseActivity {

    private static final String LOG_TAG = "framelib.DeepSActivity";

    /**
     * If some task already holds more than one of this app's activities, finishing alone drops the
     * user back into the running app; otherwise the launcher activity is started so the app opens
     * fresh.
     */
    private void relaunchApp() {
        if (!this.hasOnlyOwnTasks()) {
            Log.d(LOG_TAG, "finishDeepSActivity: ");
            this.finish();
        } else {
            // getLaunchIntentForPackage gives null when the package has no launcher entry; both
            // branches still finish, so this transparent activity never stays on screen.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                Log.d(LOG_TAG, "start launch activity");
                startActivity(launchIntent);
                this.finish();
            } else {
                // 启动失败
                this.finish();
                Log.e(LOG_TAG, "Launch activity not found");
            }
        }
    }

    /**
     * 任务栈中本应用的 Activity 均不超过一个时返回 true（不计其他应用的栈底/栈顶 Activity）
     */
    public boolean hasOnlyOwnTasks() {
        // Below API 23, or when the activity service is missing, nothing is counted and the method
        // returns true, which sends relaunchApp down the launcher path.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0
                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                    // No tasks is treated as the app not already running.
                    if (tasks == null || tasks.isEmpty()) {
                        Log.d(LOG_TAG, "appTasks is null or empty");
                        return true;
                    }
                    Log.d(LOG_TAG, "appTasks: " + tasks.size());
                    for (ActivityManager.AppTask task : tasks) {
                        int activityCount = task.getTaskInfo().numActivities;
                        Log.d(LOG_TAG, "activityCount0: " + activityCount);
                        final ComponentName baseActivityName = task.getTaskInfo().baseActivity;
                        final ComponentName topActivityName = task.getTaskInfo().topActivity;
                        Log.d(LOG_TAG, "baseActivityName: " + baseActivityName);
                        Log.d(LOG_TAG, "topActivityName: " + topActivityName);
                        if (topActivityName != null) {
                            final String topPackageName = topActivityName.getPackageName();
                            final String topClassName = topActivityName.getClassName();
                            Log.d(LOG_TAG, "topPackageName: " + topPackageName);
                            Log.d(LOG_TAG, "topClassName: " + topClassName);
                            if (!topPackageName.equals(getPackageName())) {
                                // Worked case: numActivities 3 with a foreign top and an own base
                                // gives 3 - 1 = 2, so the method returns false; with both ends
                                // foreign it gives 1, and the task passes.
                                --activityCount;
                            }
                        }
                        if (baseActivityName != null) {
                            final String basePackageName = baseActivityName.getPackageName();
                            Log.d(LOG_TAG, "basePackageName: " + basePackageName);
                            if (!basePackageName.equals(getPackageName())) {
                                --activityCount;
                            }
                        }
                        Log.d(LOG_TAG, "activityCount1: " + activityCount);
                        // The first task over one activity decides the answer; true comes only
                        // after every task passes.
                        if (activityCount > 1) {
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable from the task queries is swallowed and ends in true, so an error leads
            // to starting the launcher.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate..start");
        // An empty transparent view fills the screen so nothing appears while the intent is
        // dispatched.
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Intent intent = this.getIntent();
        if (intent != null) {
            // The URI is stored before isOpenInnerWebIntent is asked, and both calls go through
            // the same singleton.
            BSchemeHelper.getInstance().putDeepLinkData(intent.getData());
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                // Both callbacks finish the activity, so it closes whether the web page opens or
                // fails.
                BSchemeHelper.getInstance().openInnerWeb(this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String string) {
                        finish();
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        finish();
                    }
                });
            } else {
                this.relaunchApp();
            }
        } else {
            // A null intent skips the helper completely and only relaunches.
            this.relaunchApp();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(LOG_TAG, "onNewIntent..start");
        if (intent != null) {
            BSchemeHelper.getInstance().putDeepLinkData(intent.getData());
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                BSchemeHelper.getInstance().openInnerWeb(this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String string) {
                        finish();
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        finish();
                    }
                });
            } else {
                this.relaunchApp();
            }
        } else {
            this.relaunchApp();
        }
    }
}
