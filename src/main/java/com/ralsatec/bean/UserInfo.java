package com.ralsatec.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user as the login check returns it: uid, username and the SDK token.
 */
public class UserInfo {
    private String uid = "";
    private String username = "";
    private String token = "";
    private int userType;
    private boolean lh;
    private String serverMessage = "";
    private boolean isFirstLogin;
    private final Map<String, String> extendParams = new HashMap<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLh(boolean lh) {
        this.lh = lh;
    }

    /**
     * The login reply's extra message (JSON text, e.g. minorsLoginEndTime); "" when none came.
     */
    public String getServerMessage() {
        return serverMessage;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }
}
