/*
 * Static helpers that build a page address. buildRoleParams turns the role fields into an encoded
 * query string. buildUrl appends the SDK version and the uid from SdkContext to a base url, and
 * adds that role query when needRole is true.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.net.Uri;

import com.ralsatec.core.AppBuildInfo;
import com.ralsatec.utils.SdkContext;

/**
 * Builds the address of a web page: the SDK version and user, and the role where the page asks.
 */
public class UrlBuilder {

    public static String getSdkVersion() {
        return AppBuildInfo.VERSION_NAME;
    }

    public static String buildRoleParams(String channelId, String serverId, String serverName, String roleId,
                                         String roleName, String roleLevel, String vipLevel, String type) {
        // Every value goes through Uri.encode, so a role name containing a space or an & stays
        // within its own parameter.
        return "channelId=" + Uri.encode(channelId) + "&serverId=" + Uri.encode(serverId)
                + "&serverName=" + Uri.encode(serverName) + "&roleId=" + Uri.encode(roleId)
                + "&roleName=" + Uri.encode(roleName) + "&roleLevel=" + Uri.encode(roleLevel)
                + "&vipLevel=" + Uri.encode(vipLevel) + "&type=" + Uri.encode(type);
    }

    public static String buildUrl(Activity activity, String baseUrl, String roleQuery, String sdkVersion, boolean needRole) {
        StringBuilder url = new StringBuilder(baseUrl);
        // Picks the separator by whether the base already has a query. For example, a.html becomes
        // a.html?sdkVersion=…, while a.html?x=1 becomes a.html?x=1&sdkVersion=….
        url.append(baseUrl.contains("?") ? "&" : "?");
        url.append("sdkVersion=").append(Uri.encode(sdkVersion));
        url.append("&uid=").append(Uri.encode(SdkContext.getInstance().getUid(activity)));
        if (needRole) {
            // roleQuery is appended unchanged, so it must already be encoded, as buildRoleParams
            // returns it.
            url.append('&').append(roleQuery);
        }
        return url.toString();
    }
}
