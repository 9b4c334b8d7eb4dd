package com.calvero.client.tpns;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.ITPNS;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.push.Push;

/**
 * The push service over the push SDK: registers this install once the player agrees, binds the
 * role's account (uniqueId, else roleId) to its token so the game's pushes reach the player, and
 * sets local notifications.
 */
public class TpnsService implements ITPNS {
    private final Push push = Push.getInstance();

    @Override
    public void initPush(Context activity) {
        push.register(activity, PlatInfo.getValue(ParamKey.CONFIG_KEY_TPNS_ID), PlatInfo.getValue(ParamKey.CONFIG_KEY_TPNS_KEY));
    }

    @Override
    public void localPush(Context activity, LocalPushMessage message) {
        push.addLocalNotification(message.getTitle(), message.getContent(), message.getDate(), message.getHour(), message.getMin());
    }

    @Override
    public void clearLocalPush(Context activity) {
        push.clearLocalNotifications();
    }

    @Override
    public String getPushToken(Context activity) {
        return push.getToken();
    }

    /**
     * @param token the role info (JSON) the token is reported for
     */
    @Override
    public void reportPushToken(Context activity, String token) {
        try {
            JSONObject role = new JSONObject(token);
            String account = role.optString("uniqueId");
            if (TextUtils.isEmpty(account)) {
                account = role.optString("roleId");
            }
            if (!TextUtils.isEmpty(account)) {
                push.bindAccount(account);
            }
        } catch (JSONException e) {
            // no role to bind
        }
    }
}
