/*
 * Calls into an optional support SDK by reflection, so this code runs whether or not that SDK
 * class is on the classpath. Each entry point looks up the class, finds a static method by name
 * and invokes it with a null receiver. Any failure is logged and becomes false or a no-op. Opening
 * bot support first pushes device and config identifiers to the SDK.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AiHelpBridge {
    private final static String TAG = "frameLib.aihelp";

    /**
     * Returns null when the class is absent at runtime, and every caller checks for null before
     * using it.
     */
    public static Class<?> getAiHelpClass()
    {
        try {
            Class<?> clazz = Class.forName("com.hu.plugin.ai.help.AIHelpSdk");
            return clazz;
        } catch (ClassNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * 打开AI客服
     */
    public static boolean openBotSupport(Context context) {
        // Runs before the show call so the SDK already has identifiers when the bot screen opens.
        // Its own failures are swallowed and do not stop the open.
        uploadUserInfo(context);
        try{
            Log.d(TAG,"showBotSupport");
            Class<?> clazz = getAiHelpClass();
            if (clazz != null) {
                Method m = clazz.getDeclaredMethod("showBotSupport");
                // The null receiver works because the method is static. The unboxing cast throws
                // if the method returns null or a non-Boolean, and the catch turns that into
                // false.
                boolean result = (Boolean) m.invoke(null);
                return result;
            }
        }catch(Throwable e)
        {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static boolean openManualSupport()
    {
        try{
            Log.d(TAG,"showManualSupport");
            Class<?> clazz = getAiHelpClass();
            if (clazz != null) {
                Method m = clazz.getDeclaredMethod("showManualSupport");
                boolean result = (Boolean) m.invoke(null);
                return result;
            }
        }catch(Throwable e)
        {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static void uploadUserInfo(Context context)
    {
        try
        {
            Log.d(TAG,"updateUserInfo");
            // Identifiers are sent only while no user info is set, so once a user is present this
            // method does nothing.
            if (RalsaTec.getInstance().getUserInfo() == null)
            {
                String did = DeviceIdManager.getInstance(context).getDid();
                JSONObject object = new JSONObject();
                object.put("oaid", DeviceIdManager.getInstance(context).getOaid(context));
                object.put("did", did);
                object.put("aid", DeviceIdManager.getInstance(context).getAdid(context));
                object.put("pcode", SdkConfig.getInstance().getPcode());
                object.put("cid", String.valueOf(SdkConfig.getInstance().getCid()));


                String imgId = String.valueOf(SdkConfig.getInstance().getImgId());
                // Skips imgId when it is "0": getImgId() returning 0 gives "0", and the key is
                // left out of the object.
                if(TextUtils.isEmpty(imgId) == false && imgId.equals("0") == false)
                {
                    object.put("imgId", imgId);
                }
                Class<?> clazz = getAiHelpClass();
                if (clazz != null) {
                    // The lookup uses the exact parameter types String and JSONObject. A different
                    // signature throws NoSuchMethodException, which the catch below absorbs.
                    Method m = clazz.getDeclaredMethod("updateUserInfo", String.class, JSONObject.class);
                    m.invoke(null, did, object);
                }
            }
        }catch (Throwable e)
        {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
