/*
 * Describes one network check: whether it runs automatically, the role, server and area it belongs
 * to, a unique id, a map of domains to check, a CDN url and custom info. buildJson turns an
 * instance into a JSON string and parseJson turns such a string back into an instance under the
 * same key names, so the two form a round trip, with domains travelling as a nested JSON object.
 * Neither method throws: buildJson falls back to an empty string, and parseJson to null or a
 * partly filled object.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import com.calvero.client.api.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

public class NetMonitorInfo {

    // 是否自动检测
    private boolean isAuto;

    // area id 区域ID
    private String areaId;

    // 角色id
    private String roleId;
    // 角色名称
    private String roleName;

    // 逻辑区服id
    private String serverId;
    // 逻辑区服名称
    private String serverName;

    // 唯一id
    private String uniqueId;

    // 待检测的domain
    private Map<String, String> domains;

    // 自定义信息
    private String customInfo;

    // cdn url
    private String cdnUrl;

    /**
     * NetMonitorInfo构造成json
     */
    public static String buildJson(NetMonitorInfo monitorInfo) {
        // A null input yields "" rather than "null" or "{}", so callers have to test the result
        // for emptiness.
        if (monitorInfo == null) {
            return "";
        }
        try {
            // org.json drops a key whose value is null on put, so unset string fields are left out
            // of the output rather than written as null.
            JSONObject object = new JSONObject();
            object.put("isAuto", monitorInfo.isAuto());
            object.put("roleId", monitorInfo.getRoleId());
            object.put("roleName", monitorInfo.getRoleName());
            object.put("serverId", monitorInfo.getServerId());
            object.put("serverName", monitorInfo.getServerName());
            object.put("areaId", monitorInfo.getAreaId());
            object.put("uniqueId", monitorInfo.getUniqueId());
            // The domains map becomes a nested JSON object through JSONUtils; parseJson reverses
            // this by reading that value as a string and passing it to json2map.
            object.put("domains", JSONUtils.mapToJsonObject(monitorInfo.getDomains()));
            object.put("cdnUrl", monitorInfo.getCdnUrl());
            object.put("customInfo", monitorInfo.getCustomInfo());
            return object.toString();
        } catch (Exception e) {
            // Any failure while building discards the partly built object and falls through to the
            // empty-string return below.
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 从json解析NetMonitorInfo
     */
    public static NetMonitorInfo parseJson(String jsonStr) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one returns null before
        // any parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        // The instance is created before the try, so text that is not valid JSON still returns a
        // non-null object with every field at its default (false or null), and a failure partway
        // keeps the fields set before it.
        NetMonitorInfo netMonitorInfo = new NetMonitorInfo();
        try {
            JSONObject info = new JSONObject(jsonStr);
            netMonitorInfo.setAuto(JSONUtils.getBoolean(info,"isAuto"));
            netMonitorInfo.setAreaId(JSONUtils.getString(info,"areaId"));
            netMonitorInfo.setRoleId(JSONUtils.getString(info,"roleId"));
            netMonitorInfo.setRoleName(JSONUtils.getString(info,"roleName"));
            netMonitorInfo.setServerId(JSONUtils.getString(info,"serverId"));
            netMonitorInfo.setServerName(JSONUtils.getString(info,"serverName"));
            netMonitorInfo.setUniqueId(JSONUtils.getString(info,"uniqueId"));
            netMonitorInfo.setDomains(JSONUtils.json2map(JSONUtils.getString(info,"domains")));
            netMonitorInfo.setCdnUrl(JSONUtils.getString(info,"cdnUrl"));
            netMonitorInfo.setCustomInfo(JSONUtils.getString(info,"customInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netMonitorInfo;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
