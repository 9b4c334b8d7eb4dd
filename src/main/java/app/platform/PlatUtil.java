/*
 * Resolves platform settings: service base URLs, a release-channel name, config values read
 * through PlatInfo, and default currencies chosen by app id. The URL getters read the environment
 * number from CALVERO.getInstance() on every call and choose CN or global hosts with
 * PlatInfo.isCn(). Environment 1 or 2 selects alternate hosts, and any other value falls back to
 * the production host. ENV_NAME starts as "release", and setRelease can only move it to
 * "pre_release", so it stays there for the rest of the process.
 */
package app.platform;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.utils.PlatInfo;

public class PlatUtil {

    private static final String LOG_TAG = "[PlatUtil]";

    private static final String SAFE_API_BASE_URL = "https://safeapi.globalhost.example/";

    private static String DATA_COLLECTOR_URL = "https://data-collector-api.globalhost.example/";
    private static String CN_DATA_COLLECTOR_URL = "https://data-collector-api.cnhost.example/";
    private static String PUSH_URL = "https://push-api.globalhost.example/";
    private static String CN_PUSH_URL = "https://push-api.cnhost.example/";

    private static String ENV_NAME = "release";
    public static final String JP_APP_ID = "1011";
    private static final String VN_APP_ID = "1016";
    private static final String KR_APP_ID = "1019";

    /**
     * Passing true does nothing, so a switch to "pre_release" cannot be undone.
     */
    public static void setRelease(boolean release) {
        if (!release) {
            ENV_NAME = "pre_release";
        }
    }

    public static String getSafeApiUrl() {
        int env = CALVERO.getInstance().getEnv();
        if (PlatInfo.isCn()) {
            return getCnSafeApiUrl(env);
        }
        return getGlobalSafeApiUrl(env);
    }

    public static String getDataCollectorUrl() {
        int env = CALVERO.getInstance().getEnv();
        // Environment 2 is checked before the region, so both CN and global dev builds get one dev
        // host. Environment 1 has no separate host here and gets production.
        if (env == 2) {
            return "https://data-collector-api-dev.cnhost.example/";
        }
        if (PlatInfo.isCn()) {
            return CN_DATA_COLLECTOR_URL;
        }
        return DATA_COLLECTOR_URL;
    }

    public static String getPushUrl() {
        int env = CALVERO.getInstance().getEnv();
        if (PlatInfo.isCn()) {
            return getCnPushUrl(env);
        }
        return getGlobalPushUrl(env);
    }

    public static String getReleaseChannel() {
        return ENV_NAME;
    }

    public static String getGoogleServerClientId() {
        return PlatInfo.getValue("googleServerClientId");
    }

    public static String getAppsFlyerDevKey() {
        return PlatInfo.getValue("AppsFlyerDevKey");
    }

    public static String getDataChannels() {
        return PlatInfo.getValue("DataChannels");
    }

    public static String resolveCurrency(String currency) {
        // A default is used only for a null or empty currency, and the CN check comes first. For
        // example, an empty currency with app id "1016" outside CN gives "VND", while a CN build
        // with app id "1011" gives "CNY".
        if (TextUtils.isEmpty(currency)) {
            if (PlatInfo.isCn()) {
                return "CNY";
            } else if (JP_APP_ID.equals(PlatInfo.getAppId())) {
                return "JPY";
            } else if (VN_APP_ID.equals(PlatInfo.getAppId())) {
                return "VND";
            } else if (KR_APP_ID.equals(PlatInfo.getAppId())) {
                return "KRW";
            } else {
                return "USD";
            }
        }
        return currency;
    }

    public static String resolveSupportedCurrency(String currency) {
        // Only the JP and VN app ids keep the given currency, which may be null. Every other app,
        // including KR and CN builds, always gets "USD" whatever was passed.
        if (JP_APP_ID.equals(PlatInfo.getAppId())) {
            return currency;
        } else if (VN_APP_ID.equals(PlatInfo.getAppId())) {
            return currency;
        }
        return "USD";
    }

    public static boolean isShowServiceContent() {
        // A missing value falls back to "true". Boolean.parseBoolean returns true only for "true"
        // in any letter case, so any other stored text disables the content.
        return Boolean.parseBoolean(PlatInfo.getValue(ParamKey.CONFIG_KEY_SHOW_SERVICE_CONTENT, "true"));
    }

    private static String getCnSafeApiUrl(int env) {
        // Environment 1 maps to the QA host and 2 to the dev host; any other number gets
        // production.
        if (env == 1) {
            return "https://safeapi-qa.cnhost.example/";
        } else if (env == 2) {
            return "https://safeapi-dev.cnhost.example/";
        }
        return "https://safeapi.cnhost.example/";
    }

    private static String getGlobalSafeApiUrl(int env) {
        if (env == 1) {
            return "https://safeapi-qa.globalhost.example/";
        } else if (env == 2) {
            return "https://safeapi-dev.globalhost.example/";
        }
        return "https://safeapi.globalhost.example/";
    }

    /**
     * The env 2 and env 1 branches are checked in the reverse order from the safe-API helpers;
     * since each compares for equality, the result is the same.
     */
    private static String getCnPushUrl(int env) {
        if (env == 2) {
            return "https://push-api-dev.cnhost.example/";
        } else if (env == 1) {
            return "https://push-api-qa.cnhost.example/";
        }
        return CN_PUSH_URL;
    }

    private static String getGlobalPushUrl(int env) {
        if (env == 2) {
            return "https://push-api-dev.globalhost.example/";
        } else if (env == 1) {
            return "https://push-api-qa.globalhost.example/";
        }
        return PUSH_URL;
    }
}
