/*
 * Holds one third-party account record (token, secret, name, user id, avatar URL and size, gender)
 * and converts it to and from a flat JSON object. buildJson and parseJson use the same eight keys,
 * so a string produced by buildJson parses back into the same field values.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.NtsLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkChannelInfo implements Serializable {

    /**
     * Every field starts null or 0 and stays that way unless a setter or parseJson fills it.
     */
    private String thirdToken;
    private String thirdSecret;
    private String thirdName;
    private String thirdUserId;
    private String avatarUrl;
    private int avatarWidth;
    private int avatarHeight;
    private String gender;

    /**
     * A null info yields an empty string and an error log instead of JSON text; otherwise every
     * field is written through JsonUtils, the two avatar sizes as numbers.
     */
    public static String buildJson(SdkChannelInfo info) {
        String json = "";
        if (null == info) {
            NtsLog.error("ChannelInfo is NULL!");
            return json;
        }
        JSONObject root = new JSONObject();
        String token = info.getThirdToken();
        JsonUtils.putString(root, "thirdSecret", info.getThirdSecret());
        JsonUtils.putString(root, "thirdToken", token);
        JsonUtils.putString(root, "thirdName", info.getThirdName());
        JsonUtils.putString(root, "thirdUserId", info.getThirdUserId());
        JsonUtils.putString(root, "avatarUrl", info.getAvatarUrl());
        JsonUtils.putInt(root, "avatarWidth", info.getAvatarWidth());
        JsonUtils.putInt(root, "avatarHeight", info.getAvatarHeight());
        JsonUtils.putString(root, "gender", info.getGender());
        return root.toString();
    }

    /**
     * Never returns null: null or empty input gives a fresh object with null strings and zero
     * sizes.
     */
    public static SdkChannelInfo parseJson(String data) {
        SdkChannelInfo info = new SdkChannelInfo();
        if (TextUtils.isEmpty(data)) {
            NtsLog.error("Json is NULL");
            return info;
        }
        try {
            // Text that is not valid JSON makes this constructor throw before any setter runs, so
            // the result is the same all-default object as for empty input; the exception is only
            // printed.
            JSONObject json = new JSONObject(data);
            info.setThirdSecret(JsonUtils.optString(json, "thirdSecret"));
            info.setThirdToken(JsonUtils.optString(json, "thirdToken"));
            info.setThirdName(JsonUtils.optString(json, "thirdName"));
            info.setThirdUserId(JsonUtils.optString(json, "thirdUserId"));
            info.setAvatarUrl(JsonUtils.optString(json, "avatarUrl"));
            info.setAvatarWidth(JsonUtils.optInt(json, "avatarWidth"));
            info.setAvatarHeight(JsonUtils.optInt(json, "avatarHeight"));
            info.setGender(JsonUtils.optString(json, "gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;

    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public String getGender() {
        return gender;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getThirdSecret() {
        return thirdSecret;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setAvatarHeight(int avatarHeight) {
        this.avatarHeight = avatarHeight;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvatarWidth(int avatarWidth) {
        this.avatarWidth = avatarWidth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

}
