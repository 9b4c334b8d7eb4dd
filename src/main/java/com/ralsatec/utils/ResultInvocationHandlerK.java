/*
 * Forwards every call made on a dynamic proxy, with its method and arguments, to
 * DeviceIdManager.invokeDeviceNumCallback together with the listener given at construction, and
 * returns null to the proxy.
 */
package com.ralsatec.utils;

import com.ralsatec.listener.IResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ResultInvocationHandlerK implements InvocationHandler {
    public final IResultListener listener;

    public ResultInvocationHandlerK(IResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        DeviceIdManager.invokeDeviceNumCallback(this.listener, proxy, method, args);
        return null;
    }
}
