/*
 * Process-wide holder of the signed-in user's token, uid, cpUid and session id. They are volatile
 * static fields, so a write on one thread is seen by reads on others. Some setters are pairs that
 * write the same field: saveId and setAuthToken both set the token, which getAccessToken and
 * getToken both return, and saveUid and setUserId both set uid. Each field is an empty string
 * until it is set.
 */
package app.platform;

/**
 * The signed-in user's ids for SDK server calls. The login id is the access token.
 */
public class AuthTokenStore {
    private static volatile String token = "";
    private static volatile String uid = "";
    private static volatile String cpUid = "";
    private static volatile String sessionId = "";

    public static void saveId(String id) {
        token = id;
    }

    public static void setAuthToken(String authToken) {
        token = authToken;
    }

    public static String getAccessToken() {
        return token;
    }

    public static String getToken() {
        return token;
    }

    public static void saveUid(String userId) {
        uid = userId;
    }

    public static void setUserId(String userId) {
        uid = userId;
    }

    public static String getUid() {
        return uid;
    }

    public static void saveCpUid(String userCpUid) {
        cpUid = userCpUid;
    }

    public static String getCpUid() {
        return cpUid;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
