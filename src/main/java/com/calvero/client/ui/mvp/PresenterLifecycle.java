package com.calvero.client.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * MVP interface
 *
 */
public interface PresenterLifecycle<V extends BaseView> {
    /**
     * Called from onDestroy before onDetach.
     */
    public void destroy(boolean deleteViews);

    /**
     * Attach
     *
     * @param view   view
     * @param saved  saved
     */
    public void attachView(V view, Bundle saved);

    public void onStart();

    public void onStop();

    /**
     * Call back
     */
    public void onDetach();
    /**
     * Save instant
     *
     * @param outState outState
     */
    public void onSaveInstanceState(Bundle outState);

    public void onResume();

    public void onPause();

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
