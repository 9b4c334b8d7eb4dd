/*
 * Holds string settings for an app key, an endpoint, an access key pair, log project and store
 * names, and a debug mode, and shares one instance through a static field. getInstance creates
 * that instance lazily. setBdcConfig can replace it or clear it, and getBdcConfig only reads it.
 * The isConfig flag is static, so it belongs to the class rather than to any single object.
 */
package com.zenlemex.bean;

public class BdcConfig {
    private String appKey;
    private String endpoint;
    private String AccesskeyID;
    private String AccessKeySecret;
    private String logProjectName;
    private String logStoreName;
    private String debugMode;
    /**
     * Static and therefore shared: calling setConfig on any instance changes what getIsConfig
     * returns on every other instance.
     */
    private static boolean isConfig = false;
    private static volatile BdcConfig bdcConfig = null;

    /**
     * Never creates an instance, so it returns null until getInstance or setBdcConfig has run.
     */
    public static BdcConfig getBdcConfig() {
        return bdcConfig;
    }

    /**
     * A static synchronized method already holds the lock on BdcConfig.class, so the inner block
     * takes the same lock again, and the second null check always sees the value the first check
     * saw.
     */
    public static synchronized BdcConfig getInstance() {
        if (bdcConfig == null) {
            synchronized (BdcConfig.class) {
                if (bdcConfig == null) {
                    bdcConfig = new BdcConfig();
                }
            }

        }
        return bdcConfig;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance build a fresh, empty
     * object.
     */
    public static void setBdcConfig(BdcConfig bdcConfig) {
        BdcConfig.bdcConfig = bdcConfig;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getAccesskeyID() {
        return AccesskeyID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean getIsConfig() {
        return isConfig;
    }

    public String getLogProjectName() {
        return logProjectName;
    }

    public String getLogStoreName() {
        return logStoreName;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setAccesskeyID(String accesskeyID) {
        AccesskeyID = accesskeyID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setConfig(boolean config) {
        isConfig = config;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setLogProjectName(String logProjectName) {
        this.logProjectName = logProjectName;
    }

    public void setLogStoreName(String logStoreName) {
        this.logStoreName = logStoreName;
    }

    @Override
    public String toString() {
        // Prints all seven string fields in single quotes, with null shown as 'null'. The static
        // isConfig flag is not included.
        return "{" +
                "appKey='" + appKey + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", AccesskeyID='" + AccesskeyID + '\'' +
                ", AccessKeySecret='" + AccessKeySecret + '\'' +
                ", logProjectName='" + logProjectName + '\'' +
                ", logStoreName='" + logStoreName + '\'' +
                ", debugMode='" + debugMode + '\'' +
                '}';
    }
}
