/*
 * Forwards every call made on a dynamic proxy, with its method and arguments, to
 * DeviceIdManager.invokeDeviceIdCallback together with the listener given at construction, and
 * returns null to the proxy.
 */
package com.ralsatec.utils;

import com.ralsatec.listener.IResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ResultInvocationHandlerJ implements InvocationHandler {
    public final IResultListener listener;

    public ResultInvocationHandlerJ(IResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        DeviceIdManager.invokeDeviceIdCallback(this.listener, proxy, method, args);
        return null;
    }
}
