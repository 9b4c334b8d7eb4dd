/*
 * Holds the fields of the latest login (token, user name, two uid strings and two flags) in one
 * process-wide instance, each field replaced by its own setter.
 */
package com.zaltaza.tk;

/**
 * The signed-in user, as the last login result gave it.
 */
public class GameUserInfo {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final GameUserInfo INSTANCE = new GameUserInfo();
    private String token;
    private String username;
    private boolean related;
    private boolean update;
    private String longUid;
    private String channelUid;

    public static GameUserInfo getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRelated(boolean related) {
        this.related = related;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setLongUid(String longUid) {
        this.longUid = longUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
