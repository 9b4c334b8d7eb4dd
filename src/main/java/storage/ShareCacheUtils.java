package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvero.common.utils.NtsLog;

import java.util.Map;

/**
 * Every call looks up the preferences by file name in MODE_PRIVATE. Writes use apply(), so readers
 * in this process see the new value at once while the disk write finishes in the background.
 */
public class ShareCacheUtils {

    private final static String TAG = "[ShareCacheUtils]";

    /**
     * 清空指定名字的共享存储中的所有内容。
     * @param xmlFileName 存储的文件名称
     */
    public static void clearPreferences(Context ctx, String xmlFileName) {
        SharedPreferences.Editor editor = getPreferences(ctx, xmlFileName).edit();
        editor.clear();
        // Clears only the named file. Like the writes below, this is applied in memory at once and
        // persisted asynchronously.
        editor.apply();
    }

    /**
     * 取出文件中所有内容
     *
     * @param xmlFileName 存储的文件名称
     * @return 以 Map 的形式取出对应文件中的所有内容
     */
    public static Map<String, ?> getAllPreferences(Context ctx, String xmlFileName) {
        return getPreferences(ctx, xmlFileName).getAll();
    }

    /**
     * 如果提供的文件名称并未进行过数据的存储，那么结果返回 defaultValue
     *
     * @param xmlFileName 存储的文件名称
     * @return 返回所取得的数据
     */
    public static boolean getBoolean(Context ctx, String key, boolean defaultValue, String xmlFileName) {
        // defaultValue is also returned when the key is absent from an existing file. A key stored
        // with another type throws ClassCastException instead.
        return getPreferences(ctx, xmlFileName).getBoolean(key, defaultValue);
    }

    /**
     * 如果提供的文件名称并未进行过数据的存储，那么结果返回 defaultValue
     *
     * @param xmlFileName 存储的文件名称
     * @return 返回所取得的数据
     */
    public static int getInt(Context ctx, String key, int defaultValue, String xmlFileName) {
        return getPreferences(ctx, xmlFileName).getInt(key, defaultValue);
    }

    /**
     * 如果提供的文件名称并未进行过数据的存储，那么结果返回 defaultValue
     *
     * @param xmlFileName 存储的文件名称
     * @return 返回所取得的数据
     */
    public static long getLong(Context ctx, String key, long defaultValue, String xmlFileName) {
        return getPreferences(ctx, xmlFileName).getLong(key, defaultValue);
    }

    /**
     * 读取对应的文件的存储数据
     *
     * @param xmlFileName 存储的文件名称
     */
    private static SharedPreferences getPreferences(Context ctx, String xmlFileName) {
        return ctx.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
    }

    /**
     * 如果提供的文件名称并未进行过数据的存储，那么结果返回跟着的 defaultValue
     *
     * @param xmlFileName 存储的文件名称
     * @return 返回所取得的数据
     */
    public static String getString(Context ctx, String key, String defaultValue, String xmlFileName) {
        return getPreferences(ctx, xmlFileName).getString(key, defaultValue);
    }

    public static boolean containsKey(Context ctx, String key, String xmlFileName) {
        SharedPreferences sp = getPreferences(ctx, xmlFileName);
        if (sp == null) {
            return false;
        }

        // An empty key is logged and treated as absent rather than passed to contains.
        if (TextUtils.isEmpty(key)) {
            NtsLog.error("The key can not be null!!!");
            return false;
        }
        return sp.contains(key);
    }

    // ========================================================================
//	###							存储数据到硬盘		 						#
    // ========================================================================

    /**
     * 注意,如果 xmlFileName 在该 Context 下不存在，则会直接创建出一个新文件。
     *
     * @param xmlFileName 存储数据的名称
     */
    public static void putBoolean(Context ctx, String key, boolean value, String xmlFileName) {
        // The change is visible in memory immediately, but may not yet be on disk if the process
        // ends right after this call.
        getPreferences(ctx, xmlFileName).edit().putBoolean(key, value).apply();
    }

    /**
     * 注意,如果 xmlFileName 在该 Context 下不存在，则会直接创建出一个新文件。
     *
     * @param xmlFileName 存储数据的名称
     */
    public static void putInt(Context ctx, String key, int value, String xmlFileName) {
        getPreferences(ctx, xmlFileName).edit().putInt(key, value).apply();
    }

    /**
     * 注意,如果 xmlFileName 在该 Context 下不存在，则会直接创建出一个新文件。
     *
     * @param xmlFileName 存储数据的名称
     */
    public static void putLong(Context ctx, String key, long value, String xmlFileName) {
        getPreferences(ctx, xmlFileName).edit().putLong(key, value).apply();
    }

    /**
     * 注意,如果 xmlFileName 在该 Context 下不存在，则会直接创建出一个新文件。
     *
     * @param xmlFileName 存储数据的名称
     */
    public static void putString(Context ctx, String key, String value, String xmlFileName) {
        getPreferences(ctx, xmlFileName).edit().putString(key, value).apply();
    }

    /**
     * 清除指定的key对应的存储内容
     *
     * @param xmlFileName 存储的文件名称
     */
    public static void removeKey(Context ctx, String key, String xmlFileName) {
        // An empty key is logged and ignored, so nothing is removed.
        if (TextUtils.isEmpty(key)) {
            NtsLog.error("The key can not be null!!!");
            return;
        }
        getPreferences(ctx, xmlFileName).edit().remove(key).apply();
    }

}
