/*
 * Contract that DialogStackManager drives. isFinished decides which entries are skipped or pruned,
 * lifecycle and result callbacks go to the topmost unfinished dialog, and tearDown calls
 * prepareForDismiss, onPause and release in that order.
 */
package com.ralsatec.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

public interface StackableDialog {

    void setBackEnabled(boolean enabled);

    boolean isFinished();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void handleNewIntent(Intent intent);

    void prepareForDismiss();

    void onShown();

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void show();

    View getContentView();

    void release();

    View getRootView();
}
