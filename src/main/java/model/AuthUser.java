/*
 * Fields are written by setters and read through getters, and only some fields have a getter.
 * Until a setter runs, numbers read 0, flags false and strings null. The token is not a field of
 * its own; getToken returns the id field.
 */
package model;

/**
 * The platform user of a login (function/login/enter): its ids, the access token ("id") and the
 * account details the game is told.
 */
public class AuthUser {
    private int appId;
    private long createTime;
    private String deviceId;
    private long expireTime;
    private String id;
    private boolean newUser;
    private long cpUid;
    private String showName;
    private String registerChannelId;
    private boolean loginBan;
    private long uid;
    private String refreshCode;
    private boolean whetherUpgrade;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setCpUid(long cpUid) {
        this.cpUid = cpUid;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setRegisterChannelId(String registerChannelId) {
        this.registerChannelId = registerChannelId;
    }

    public void setLoginBan(boolean loginBan) {
        this.loginBan = loginBan;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRefreshCode(String refreshCode) {
        this.refreshCode = refreshCode;
    }

    public void setWhetherUpgrade(boolean whetherUpgrade) {
        this.whetherUpgrade = whetherUpgrade;
    }

    /**
     * The access token of later platform calls: the login's "id".
     */
    public String getToken() {
        // Null until setId has run.
        return id;
    }

    public long getCpUid() {
        // A separate field from uid; setCpUid and setUid fill them independently.
        return cpUid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Returns the same uid field as getUid, so the two getters always agree.
     */
    public long getLongUid() {
        return uid;
    }

    public String getShowName() {
        return showName;
    }

    public String getRegisterChannelId() {
        return registerChannelId;
    }

    /**
     * Getter for whetherUpgrade; false until setWhetherUpgrade(true) runs.
     */
    public boolean isWhetherUpgrade() {
        return whetherUpgrade;
    }
}
