/*
 * Builds the JSON payloads for role, payment and payment-result objects, and reads a few role
 * fields back out of JSON strings. toJsonObject and buildJson dispatch on the value's type. The
 * three entity types are flattened into top-level fields by the fill methods, which write through
 * the JsonUtils put helpers: empty strings are left out and numbers are written as given.
 * mergeToMap and the role getters go the other way, through the JsonUtils parsing helpers.
 */
package com.calvero.common.utils;

import static com.calvero.common.utils.JsonUtils.putDouble;
import static com.calvero.common.utils.JsonUtils.putInt;
import static com.calvero.common.utils.JsonUtils.putJsonObject;
import static com.calvero.common.utils.JsonUtils.putString;

import android.text.TextUtils;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.utils.PlatInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamJsonBuilder {


    /**
     * A JSONObject argument is returned as the same instance. Any unsupported type, or null, gives
     * an empty object.
     */
    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObj = new JSONObject();

        if(obj == null) return jsonObj;

        if(obj instanceof RoleInfo){
            fillRoleInfo(jsonObj, (RoleInfo) obj);
        } else if(obj instanceof PayInfo){
            fillPayInfo(jsonObj, (PayInfo)obj);
        } else if(obj instanceof PayResult){
            fillPayResult(jsonObj, (PayResult) obj);
        } else if(obj instanceof JSONObject){
            jsonObj = (JSONObject)obj;
        }

        return jsonObj;
    }

    /**
     * 将一个Key-Value队整合成一个JsonObject
     */
    public static JSONObject buildJson(Object... params) {
        JSONObject jsonObj = new JSONObject();

        if(params == null) return jsonObj;

        for (int i = 0; i < params.length ; i+=2) {
            if (i + 1 >= params.length) {
                break;
            }
            Object value = params[i+1];
            // A null value skips its whole pair, and the key is never read.
            if (value == null) {
                continue;
            }

            String key;
            key = params[i].toString();
            if(value instanceof String){
                putString(jsonObj, key, value.toString());
            } else if (value instanceof Integer) {
                putInt(jsonObj, key, (int) value);
            } else if(value instanceof RoleInfo){
                // Entity values are flattened into the top level, and their key is ignored. Their
                // fields can overwrite keys that earlier pairs set.
                fillRoleInfo(jsonObj, (RoleInfo) value);
            } else if(value instanceof PayInfo){
                fillPayInfo(jsonObj, (PayInfo)value);
            } else if(value instanceof PayResult){
                fillPayResult(jsonObj, (PayResult) value);
            } else if(value instanceof JSONObject){
                putJsonObject(jsonObj, key, (JSONObject) value);
            } else {
                try {
                    // Any other type, such as Long, Double, Boolean or JSONArray, is stored as is.
                    jsonObj.put(key, value);
                } catch (JSONException e) {
                    NtsLog.error("when add name:" + key + ",value:" + value + ",failed, with->" + e.getMessage());
                }
            }
        }

        return jsonObj;
    }

    /**
     * Entries from json2 override json1 on shared keys. For example, {"a":1,"b":2} merged with
     * {"b":3} gives a=1, b=3. Empty or malformed input contributes nothing.
     */
    public static Map<String, Object> mergeToMap(String json1, String json2){

        Map<String, Object> result = JsonUtils.jsonToMap(json1);
        Map<String, Object> map2 = JsonUtils.jsonToMap(json2);
        if(result == null){
            result = new HashMap<>();
        }

        if(map2 != null){
            result.putAll(map2);
        }

        return result;
    }

    /**
     * Returns null for empty or malformed input, and "" when roleId is missing or null.
     */
    public static String getRoleId(String roleJson){
        if(TextUtils.isEmpty(roleJson)) return null;
        String value = null;
        try {
            JSONObject jObj = new JSONObject(roleJson);
            value = JsonUtils.optString(jObj, "roleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns "0" for empty or malformed input, but "" when roleLevel is missing or null, because
     * optString falls back to "" rather than to the preset value.
     */
    public static String getRoleLevel(String roleJson){
        if(TextUtils.isEmpty(roleJson)) return "0";
        String value = "0";
        try {
            JSONObject jObj = new JSONObject(roleJson);
            value = JsonUtils.optString(jObj, "roleLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }


    protected static void fillPayInfo(JSONObject jsonObj, PayInfo payInfo) {
        if(payInfo != null) {
            // Text fields are omitted when empty. productQuantity and money are written with
            // whatever value they hold.
            putString(jsonObj, "zoneId", payInfo.getZoneId());
            putString(jsonObj, "serverId", payInfo.getServerId());
            putString(jsonObj, "accountId", payInfo.getUid());
            putString(jsonObj, "roleId", payInfo.getRoleId());
            putString(jsonObj, "roleKey", payInfo.getRoleKey());
            putString(jsonObj, "roleName", payInfo.getRoleName());
            putString(jsonObj, "roleLevel", payInfo.getRoleLevel());
            putString(jsonObj, "roleVipLevel", payInfo.getRoleVipLevel());

            // The channel comes from PlatInfo, not from payInfo.
            putString(jsonObj, "rechargeChannel", PlatInfo.getChannelName());
            // The same currency name is written under both "currency" and "currencyName".
            putString(jsonObj, "currency", payInfo.getCurrencyName());
            putString(jsonObj, "currencyName", payInfo.getCurrencyName());
            putDouble(jsonObj, "money", payInfo.getPayAmount());
            putString(jsonObj, "gold", payInfo.getProductUnit());
            putString(jsonObj, "partyName", payInfo.getPartyName());

            putString(jsonObj, "gameTradeNo", payInfo.getGameTradeNo());
            putString(jsonObj, "platTradeNo", payInfo.getPlatTradeNo());
            putString(jsonObj, "channelTradeNo", payInfo.getChannelTradeNo());
            putString(jsonObj, "channelProductId", payInfo.getChannelProductId());
            putString(jsonObj, "productId", payInfo.getProductId());
            putString(jsonObj, "productType", payInfo.getProductType());
            putInt(jsonObj, "productQuantity", payInfo.getProductQuantity());
        }
    }

    protected static void fillPayResult(JSONObject jsonObj, PayResult payResult) {
        if(payResult != null) {
            // code is always written. The string fields are omitted when empty, and the channel id
            // appears under "channelCode".
            putInt(jsonObj, "code", payResult.getCode());
            putString(jsonObj, "msg", payResult.getMsg());
            putString(jsonObj, "gameTradeNo", payResult.getGameTradeNo());
            putString(jsonObj, "tradeNo", payResult.getTradeNo());
            putString(jsonObj, "channelCode", payResult.getChannelId());
            putString(jsonObj, "channelMsg", payResult.getChannelMsg());
        }
    }

    public static void fillRoleInfo(JSONObject jsonObj, RoleInfo roleInfo) {
        if(roleInfo == null) return ;

        // Note that the uid is written under "accountId", matching fillPayInfo.
        putString(jsonObj, "accountId", roleInfo.getUid());
        putString(jsonObj, "roleId", roleInfo.getRoleId());
        putString(jsonObj, "roleName", roleInfo.getRoleName());
        putString(jsonObj, "roleType", roleInfo.getRoleType());
        putString(jsonObj, "zoneId", roleInfo.getZoneId());
        putString(jsonObj, "zoneName", roleInfo.getZoneName());
        putString(jsonObj, "serverId", roleInfo.getServerId());
        putString(jsonObj, "serverName", roleInfo.getServerName());
        // The role level must be empty or a decimal integer. Otherwise Integer.parseInt throws
        // NumberFormatException out of this method, which also applies to the two age fields.
        // Empty gives 0.
        if(!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            putInt(jsonObj, "roleLevel", Integer.parseInt(roleInfo.getRoleLevel()));
        } else {
            putInt(jsonObj, "roleLevel", 0);
        }

        putString(jsonObj, "roleVipLevel", roleInfo.getRoleVipLevel());
        putString(jsonObj, "gender", roleInfo.getGender());
        putString(jsonObj, "partyName", roleInfo.getPartyName());
        putString(jsonObj, "balanceTwo", roleInfo.getBalanceTwo());
        putDouble(jsonObj, "sumPay", roleInfo.getSumPay());
        // The age fields are written only when present, whereas roleLevel always gets a value.
        if(!TextUtils.isEmpty(roleInfo.getAgeInGame())) {
            putInt(jsonObj, "ageInGame", Integer.parseInt(roleInfo.getAgeInGame()));
        }
        if(!TextUtils.isEmpty(roleInfo.getAccountAgeInGame())) {
            putInt(jsonObj, "accountAgeInGame", Integer.parseInt(roleInfo.getAccountAgeInGame()));
        }
        putString(jsonObj, "roleFigure", roleInfo.getRoleFigure());
        try {
            // ext must hold a JSON object, which is nested under "ext". If it is malformed, the
            // error is logged and ext is skipped, while the fields already written stay.
            if(!TextUtils.isEmpty(roleInfo.getExt())) {
                putJsonObject(jsonObj, "ext", new JSONObject(roleInfo.getExt()));
            }
        } catch (JSONException e) {
            NtsLog.error("when add roleId:" + roleInfo.getRoleId() + ",failed, with->" + e
                    .getMessage());
        }
    }

}
