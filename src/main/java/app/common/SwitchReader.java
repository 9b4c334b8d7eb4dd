/*
 * Reads switch values out of the area-keyed maps built by SwitchParser, and handles two more jobs:
 * loading persisted switch settings and turning a trade JSON into a response. Each getter falls
 * back in three steps: first the entry for the given area when areaKey is non-empty, then the
 * AppConstants.FILTER_ALL entry, and finally the caller's default. A null or empty map always
 * gives the default.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import model.PayOrderResponse;
import app.platform.AppConstants;
import com.calvero.client.api.config.ErrorCode;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.SharedPrefsObjectStore;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SwitchReader {


    /**
     * Example with map {"US": false, FILTER_ALL: true}: area "US" gives false, area "JP" gives
     * true, and a null area also gives true. Once the area key is found, FILTER_ALL is not
     * checked, even if the stored Boolean is null, and then the default is used.
     */
    public static boolean getBooleanSwitch(Map<String, Boolean> map, String areaKey, boolean defaultVal) {
        if (map == null || map.size() <= 0) {
            return defaultVal;
        }

        boolean val = defaultVal;
        if (!TextUtils.isEmpty(areaKey) && map.containsKey(areaKey)) {
            Boolean _val = map.get(areaKey);
            if (_val != null) {
                val = _val;
            }
        } else if (map.containsKey(AppConstants.FILTER_ALL)) {
            Boolean _val = map.get(AppConstants.FILTER_ALL);
            if (_val != null) {
                val = _val;
            }
        }

        return val;
    }

    /**
     * Never returns null: when nothing is saved under the key, a freshly built SwitchInfo with its
     * own defaults comes back.
     */
    public static SwitchInfo getSwitchInfo(Context context) {
        SwitchInfo switchInfo = new SwitchInfo();
        SwitchInfo saved = (SwitchInfo) SharedPrefsObjectStore
                .loadObject(context.getApplicationContext(), AppConstants.SWITCH_INFO_KEY,
                        AppConstants.SDK_CONFIG_PARAMS_KEY);
        if (saved != null) {
            switchInfo = saved;
        }
        return switchInfo;

    }

    /**
     * Unlike the boolean getter, a matched entry whose value is null makes this return null
     * instead of defaultVal.
     */
    public static List<String> getListSwitch(Map<String, List<String>> map, String areaKey,
                                             List<String> defaultVal) {
        if (map == null || map.size() <= 0) {
            return defaultVal;
        }

        List<String> val = defaultVal;
        if (!TextUtils.isEmpty(areaKey) && map.containsKey(areaKey)) {
            val = map.get(areaKey);
        } else if (map.containsKey(AppConstants.FILTER_ALL)) {
            val = map.get(AppConstants.FILTER_ALL);
        }

        return val;
    }

    /**
     * The result starts at 0, not at the default, so a matched entry holding null gives 0. The
     * default is returned only when neither the area nor FILTER_ALL is present.
     */
    public static long getLongSwitch(Map<String, Long> map, String areaKey, long defaultVal) {
        if (map == null || map.size() <= 0) {
            return defaultVal;
        }

        long val = 0;
        if (!TextUtils.isEmpty(areaKey) && map.containsKey(areaKey)) {
            Long _val = map.get(areaKey);
            if (_val != null) {
                val = _val;
            }
        } else if (map.containsKey(AppConstants.FILTER_ALL)) {
            Long _val = map.get(AppConstants.FILTER_ALL);
            if (_val != null) {
                val = _val;
            }
        } else {
            return defaultVal;
        }

        return val;
    }

    /**
     * As with lists, a matched key whose value is null makes this return null.
     */
    public static String getStringSwitch(Map<String, String> map, String areaKey,
                                         String defaultVal) {
        if (map == null || map.size() <= 0) {
            return defaultVal;
        }

        String val = defaultVal;
        if (!TextUtils.isEmpty(areaKey) && map.containsKey(areaKey)) {
            val = map.get(areaKey);
        } else if (map.containsKey(AppConstants.FILTER_ALL)) {
            val = map.get(AppConstants.FILTER_ALL);
        }

        return val;
    }


    public static PayOrderResponse parseTradeResult(JSONObject data){
        PayOrderResponse result = new PayOrderResponse();
        try {
            // The code is set to 0 first and is overwritten only if a later step throws. In that
            // case the fields set before the failure stay on the result.
            result.setCode(0);
            result.setTradeNo(JsonUtils.optString(data, "tradeNo"));
            result.setChannelTradeNo(JsonUtils.optString(data, "channelTradeNo"));
            result.setExtInfo(JsonUtils.optString(data, "extInfo"));
            LogFileUtils.recordSuccess();
        } catch (Exception e) {
            LogUtil.e("parse sdk server ret failed, data = " + data, e);
            result.setCode(ErrorCode.PAY_FAILED_CREATE_ORDER_FAILED);
        }
        return result;
    }
}
