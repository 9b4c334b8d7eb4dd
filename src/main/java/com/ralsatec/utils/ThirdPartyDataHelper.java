/*
 * Bridges SDK calls to an optional market plugin that is reached only by reflection. Each public
 * method first calls getThirdPartyClass, which loads the plugin class by name on every call and
 * returns null when it is absent. The method then looks up a named method on that class and
 * invokes it with the Class object as the target, which only works when the plugin method is
 * static. Two methods also build java.lang.reflect.Proxy objects for plugin listener interfaces
 * loaded by name, so that plugin callbacks reach the SDK's own listeners. Failures are caught and
 * passed to ErrorUtils, giving null or no effect.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class ThirdPartyDataHelper {
    private static final String TAG = "frameLib.MarketUtil";
    private static volatile ThirdPartyDataHelper instance;

    private ThirdPartyDataHelper() {

    }

    public static ThirdPartyDataHelper getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyDataHelper.class) {
                if (instance == null) {
                    instance = new ThirdPartyDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the plugin class is missing. In that case, and only for channel type
     * Constants.valueT, a hint to enable the market plugin and rebuild is logged. It runs on the
     * current activity's UI thread, and only if an activity is open and not finishing.
     */
    public static Class<?> getThirdPartyClass() {
        try {
            Log.d(TAG, "getThirdDataUtil");
            // The lookup runs again on each call, so a missing plugin posts the hint again for
            // every bridged call.
            return Class.forName("com.hu.plugin.data.all.DataSDK");
        } catch (ClassNotFoundException e) {
            try {
                if (SdkContext.getInstance().getCurrentActivity() != null &&
                        !SdkContext.getInstance().getCurrentActivity().isFinishing()) {
                    // Off the UI thread the hint is logged later, after null has already been
                    // returned; on the UI thread runOnUiThread runs it at once.
                    SdkContext.getInstance().getCurrentActivity()
                            .runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The channel id is read when the task runs, not at
                                            // the time of the lookup.
                                            if (SdkConfig.getInstance().getChannelId() == Constants.valueT) {
                                                Log.d(TAG, "未检测到市场插件，" +
                                                        "请在中台勾选市场插件，重新打包安装后再试");
                                            }
                                        }
                                    });
                }
            } catch (Throwable e2) {
                e.printStackTrace();
            }
            Log.d(TAG, "getThirdDataUtil...return null");
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle getAppsflyerOneLinkData(Activity activity) {
        try {
            Log.d(TAG, "getAppsflyerOneLinkData");
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                // getDeclaredMethod finds only a method declared on the plugin class itself, not
                // an inherited one; a result that is not a Bundle fails the cast and gives null.
                return (Bundle) thirdPartyClass.getDeclaredMethod("getAppsflyerOneLinkData",
                        Activity.class).invoke(thirdPartyClass, activity);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    public void fetchAppsflyerOneLinkUrl(final Activity activity, Bundle bundle,
                                         final OnResultListener listener) {
        try {
            Log.d(TAG, "getAppsflyerOneLinkUrl");
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                // The interface is loaded through this class's own loader, while the proxy below
                // is defined with the activity's loader; newProxyInstance succeeds only if that
                // loader can see the same interface.
                Class<?> ml = Class.forName("com.syvinor.market.third" +
                        ".interfaces.OnResultListener");
                // Proxy calls run on whichever thread the plugin calls them from, so that is also
                // the thread on which the SDK listener runs.
                Object reuqestListener =
                        Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{ml},
                                new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args)
                                            throws Throwable {
                                        Log.d(TAG, "getAppsflyerOneLinkUrl...invoke..method:" +
                                                method.getName());
                                        // Every method other than onSuccess, including Object
                                        // methods such as toString called on the proxy, ends in
                                        // listener.onError; only onError passes its own first
                                        // argument, and the others send "other failed".
                                        if ("onSuccess".equals(method.getName())) {
                                            Log.d(TAG,
                                                    "getAppsflyerOneLinkUrl...invoke..url:" +
                                                            args[0]);
                                            listener.onSuccess((String) args[0]);
                                        } else {
                                            String msg = "other failed";
                                            if ("onError".equals(method.getName())) {
                                                msg = (String) args[0];
                                            }
                                            listener.onError(msg);
                                        }
                                        return null;
                                    }
                                });
                // getMethod finds public methods, inherited ones included, and the parameter types
                // must match the plugin's declaration exactly.
                Method method = thirdPartyClass.getMethod("getAppsflyerOneLinkUrl",
                        new Class[]{Activity.class, Bundle.class, ml});
                method.setAccessible(true);
                method.invoke(thirdPartyClass, activity, bundle, reuqestListener);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getAppsflyerUid(Activity activity) {
        try {
            Log.d(TAG, "getAppsflyerUID");
            Class<?> thirdPartyCls = getThirdPartyClass();
            if (thirdPartyCls != null) {
                Method method = thirdPartyCls.getDeclaredMethod("getAppsflyerUID",
                        Activity.class);
                // A missing plugin, a missing method and a failed call all return null, so null
                // does not tell these causes apart.
                String uid = (String) method.invoke(thirdPartyCls, activity);
                Log.d(TAG, "AppsflyerUID:" + uid);
                return uid;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    public void logPurchase(String orderId, double price, String currency) {
        try {
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                // The parameter is looked up as the boxed Double, so the plugin must declare
                // Double and not double; the double price is boxed when it is passed to invoke.
                Method method = thirdPartyClass.getDeclaredMethod("logPurchase",
                        String.class, Double.class, String.class);
                method.invoke(thirdPartyClass, orderId, price, currency);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void sendAdjustEvent(String eventName, Bundle bundle) {
        try {
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                Method method = thirdPartyClass.getDeclaredMethod("sendAdjustEvent", String.class,
                        Bundle.class);
                // Nothing is returned, so a missing plugin or method shows only in the log.
                method.invoke(thirdPartyClass, eventName, bundle);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void sendEventById(int eventType, Bundle bundle) {
        try {
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                // This method and sendNamedEvent reach two overloads of sendEvent that differ in
                // their first parameter type, int here and String there; the int is boxed for
                // invoke and unboxed for the call.
                Method method = thirdPartyClass.getDeclaredMethod("sendEvent", int.class, Bundle.class);
                method.invoke(thirdPartyClass, eventType, bundle);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void sendNamedEvent(String event_name, Bundle bundle) {
        try {
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                Method method = thirdPartyClass.getDeclaredMethod("sendEvent", String.class, Bundle.class);
                method.invoke(thirdPartyClass, event_name, bundle);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void disableEvents(Bundle bundle) {
        try {
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                Method method = thirdPartyClass.getDeclaredMethod("setDisableEvent", Bundle.class);
                method.invoke(thirdPartyClass, bundle);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void setAppsflyerConversionListener(final OnProxyAppsFlyerConversionListener listener) {
        try {
            Log.d(TAG, "setProxyAppsFlyerConversionListener");
            Class<?> thirdPartyClass = getThirdPartyClass();
            if (thirdPartyClass != null) {
                Class<?> ml = Class.forName("com.syvinor.market.third" +
                        ".interfaces.OnProxyAppsFlyerConversionListener");
                // Unlike in fetchAppsflyerOneLinkUrl, the proxy is defined with this class's
                // loader, the same loader that loaded the interface above.
                Object requestListener =
                        Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ml},
                                new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args)
                                            throws Throwable {
                                        // The four callbacks are matched by name, and their first
                                        // argument is cast and forwarded; any other method is
                                        // ignored and returns null.
                                        if ("onConversionDataSuccess".equals(method.getName())) {
                                            listener.onConversionDataSuccess((Map) args[0]);
                                        } else if ("onConversionDataFail".equals(
                                                method.getName())) {
                                            listener.onConversionDataFail((String) args[0]);
                                        } else if ("onAppOpenAttribution".equals(
                                                method.getName())) {
                                            listener.onAppOpenAttribution((Map) args[0]);
                                        } else if ("onAttributionFailure".equals(
                                                method.getName())) {
                                            listener.onAttributionFailure((String) args[0]);
                                        }
                                        return null;
                                    }
                                });
                Method method = thirdPartyClass.getMethod("setProxyAppsFlyerConversionListener",
                        new Class[]{ml});
                method.setAccessible(true);
                method.invoke(thirdPartyClass, requestListener);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
