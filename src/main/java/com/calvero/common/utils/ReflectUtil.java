/*
 * Creates objects reflectively from class names. createInstance loads a class through a given
 * loader and instantiates it only if it fits the requested type. loadNetToolManager gets an
 * INetTool from a fixed class name, preferring that class's getInstance method over its
 * constructor. Both log failures and return null instead of throwing.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import com.calvero.client.api.INetTool;

import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = "[ReflectUtil]";

    static final String NET_TOOL_CLASS_NAME = "com.calvero.client.nettool.NetToolManager";

    public static <T> T createInstance(ClassLoader loader, String claz, Class<T> type) {
        if (loader == null) {
            return null;
        }

        try {
            Class<?> clz = loader.loadClass(claz);
            // A class that loads but is not assignable to type returns null without any log.
            if (type.isAssignableFrom(clz)) {
                // newInstance needs an accessible no-argument constructor; any failure lands in
                // the generic catch.
                return (T) clz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            NtsLog.info("can not find class " + claz);
        } catch (Exception e) {
            NtsLog.errorWithThrowable("can not create instance for class " + claz, e);
        }
        return null;
    }

    /**
     * synchronized lets only one thread resolve at a time. Each call resolves and invokes again;
     * nothing is cached here.
     */
    public static synchronized INetTool loadNetToolManager(){
        if (TextUtils.isEmpty(NET_TOOL_CLASS_NAME)) {
            NtsLog.errorAll(TAG, "loadChannelManager: the class name is empty!");
            return null;
        }

        Class glass = null;

        try {
            glass = Class.forName(NET_TOOL_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            NtsLog.infoAll(TAG, "loadChannelManager: do not find " + NET_TOOL_CLASS_NAME);
        }

        INetTool obj= null;

        try {
            // getDeclaredMethod finds only methods declared on that class, not inherited ones.
            // invoke(null) requires the method to be static. If no such method exists, the
            // no-argument constructor is tried instead.
            Method method = glass.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            obj = (INetTool) method.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                obj = (INetTool) glass.newInstance();
            } catch (Exception e1) {
                NtsLog.warnAll(TAG, "loadChannelManager", "glass.newInstance(): do not find " + NET_TOOL_CLASS_NAME);
            }
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "loadChannelManager", "glass.getInstance(): do not find " + NET_TOOL_CLASS_NAME, e.toString());
        }

        if (obj == null) {
            NtsLog.warnAll(TAG, NET_TOOL_CLASS_NAME + " is empty.");
        }
        return obj;
    }
}
