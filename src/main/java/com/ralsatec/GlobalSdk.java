/*
 * Exposes device identifier lookups, an install-referrer read and a language switch. Each request
 * is forwarded, tagged with its own integer code, to callExtendApiNew on the SDK object reached
 * through the SdkContext singleton's channel. Any Throwable on that path is logged. For the
 * listener methods it is also turned into an empty answer, so callers are still called back.
 */
package com.ralsatec;

import android.content.Context;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.SdkContext;

public class GlobalSdk {


    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private volatile static GlobalSdk instance = null;

    private GlobalSdk() {

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two racing threads
     * from each building one.
     */
    public static GlobalSdk getInstance() {
        if (instance == null) {
            synchronized (GlobalSdk.class) {
                if (instance == null) {
                    instance = new GlobalSdk();
                }
            }
        }
        return instance;
    }



    public void getGAID(Context context, IResultListener listener) {
        try {
            // If any link in this chain is null or throws, control lands in the catch block, and
            // the listener gets an empty string instead of a result.
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1001, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onRet("");
            }
        }
    }

    public void getGAIDLocal(Context context, IGlobalIDListener listener) {
        try {
            // Uses the two-string IGlobalIDListener, so the fallback below reports empty strings
            // for both values.
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1003, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onResult("", "");
            }
        }
    }

    public void getAppSetId(Context context, IResultListener listener) {
        try {
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1002, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onRet("");
            }
        }
    }

    public void getAppSetIdLocal(Context context, IGlobalIDListener listener) {
        try {
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1004, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onResult("", "");
            }
        }
    }

    public String getFacebookInstallReferer(Context context) {
        // The builder is handed to the channel as an out-parameter: whatever is appended is
        // returned, and an empty string comes back when nothing was written or the call threw.
        StringBuilder builder=new StringBuilder();
        try {
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1005, context, builder);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return builder.toString();
    }

    public void changeLanguage(Context context,int index){
        try {
            // index is passed through unchanged; failures are only logged and nothing is reported
            // back to the caller.
            SdkContext.getInstance().getChannel().getSdk().callExtendApiNew(1006, context, index);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
