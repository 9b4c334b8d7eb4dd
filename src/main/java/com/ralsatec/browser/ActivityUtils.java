/*
 * Turns the current user and role into JSON text for a web page. getDataParam reads the uid and
 * the current role from the SdkContext singleton, and getActivityInfo returns exactly the same
 * text.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.SdkContext;

import org.json.JSONObject;

/**
 * The player data a web page is handed (its "data" parameter): the user and the current role.
 */
public class ActivityUtils {

    public static String getDataParam(Activity activity) {
        JSONObject data = new JSONObject();
        // Any exception from the context or from put is swallowed, so the keys put before it stay
        // and the result is still valid JSON text.
        try {
            data.put("uid", SdkContext.getInstance().getUid(activity));
            RoleInfo role = SdkContext.getInstance().getRoleInfo();
            // With no current role only the uid key is written, giving text such as {"uid":"..."}.
            if (role != null) {
                data.put("serverId", role.getServerId());
                data.put("serverName", role.getServerName());
                data.put("roleId", role.getRoleId());
                data.put("roleName", role.getRoleName());
                data.put("roleLevel", role.getRoleLevel());
                data.put("vipLevel", role.getVipLevel());
            }
        } catch (Exception ignored) {
        }
        return data.toString();
    }

    public static String getActivityInfo(Activity activity) {
        return getDataParam(activity);
    }
}
