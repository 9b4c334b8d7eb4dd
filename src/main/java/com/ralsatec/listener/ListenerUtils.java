package com.ralsatec.listener;

import android.os.Bundle;

public class ListenerUtils {
    /**
     * A listener that takes the Bundle form hears the plain failure: onFailed(cpOrderId, msg).
     */
    public static boolean onFailedWithBundle(IPayListener listener, String cpOrderId, String msg, Bundle bundle) {
        listener.onFailed(cpOrderId, msg);
        return true;
    }
}
