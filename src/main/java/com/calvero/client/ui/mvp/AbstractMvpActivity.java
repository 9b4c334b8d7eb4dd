/*
 * Base activity for the presenter pattern. onCreate builds the presenter through createPresenter
 * and attaches this activity as its view. After that, each lifecycle callback and each activity
 * result is passed to the presenter once the superclass has handled it. It implements the BaseView
 * loading and toast calls with a ProgressDialog created on demand and with ToastUtil. On destroy
 * the presenter is released and detached, and the dialog is dismissed and dropped.
 */
package com.calvero.client.ui.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.calvero.client.ui.utils.ProgressDialog;
import com.calvero.common.ui.ToastUtil;

public abstract class AbstractMvpActivity<P extends BasePresenter> extends AbstractActivity
        implements BaseView {
    /**
     * Null when createPresenter returns null, which is why every forwarding method checks it
     * first.
     */
    protected P presenter;

    private Activity activity;

    private ProgressDialog loadingDialog;

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.initAndShow();
    }

    @Override
    public void showLoadingForTag(Object tag, String msg) {
        showLoading();
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.showText(activity,msg);
    }

    /**
     * Replaces the presenter made in onCreate with a new one and attaches the given activity as
     * its view with no saved state; the activity must implement BaseView for the cast to succeed.
     */
    public void initPresenter(Activity activity) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((BaseView) activity, null);
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    protected abstract P createPresenter();

    /**
     * Returns an empty string when the intent has no extras, and null when extras exist but lack
     * the key, as Bundle.getString does.
     */
    protected String getStringExtra(String name) {
        String token = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            token = bundle.getString(name);
        }
        return token;
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * True masks the text with the password transformation and false shows it. The cursor then
     * moves to the trimmed length, so for "ab  " it lands at 2, before the trailing spaces.
     */
    protected void togglePasswordVisibility(EditText editText, boolean hasVisibility) {
        if (hasVisibility) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().toString().trim().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and the context field are set before super.onCreate so they exist while
        // the superclass's onCreate runs; attaching waits until the dialog is built.
        presenter = createPresenter();
        activity=this;
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(this);
        if (presenter != null) {
            presenter.attachView(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy(false);
            presenter.onDetach();
        }
        // Dismisses the dialog if it exists, then drops it so a later showLoading would build a
        // new one.
        hideLoading();
        loadingDialog = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

}
