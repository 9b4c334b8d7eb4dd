/*
 * Holds shared constants for pay channels, channel and version codes, login and feature codes,
 * other apps' package names, storage keys and service names, and builds a few strings from them.
 * getLoginTypeName maps a login-type code to a display name, and getLoginTypeConfig and
 * getFeatureCodes join codes into comma-separated lists. Most int and String fields are public
 * static but not final, so assigning to one changes what these helpers return afterwards.
 */
package app.platform;

/**
 * 类描述：项目中常用常量
 */
public class AppConstants {

    /***  付款渠道*/
    // 选择付款方式
    public static final String CHOOSE_PAY_CHANNEL_ACTION = "choosePayChannel";
    public static int PAY_CHANNEL_CODE_5 = 5;
    // 渠道以及版本号
    public static int GOOGLE_PLAY_CHANNEL_CODE = 8;
    public static final String GOOGLE_PLAY_CHANNEL_NAME = "googleplay";
    public static int TAPTAP_CHANNEL_CODE = 9;
    public static final String TAPTAP_CHANNEL_NAME = "taptap";
    public static int PLATPOINT_CHANNEL_CODE = 10;
    public static final String PLATPOINT_CHANNEL_NAME = "platpoint";
    /**
     * The numeric order of the version codes does not follow their names: V1 is 11 and V2 is 6.
     */
    public static int VERSION_V1_CODE = 11;
    public static final String VERSION_V1_NAME = "v1";
    public static int VERSION_V2_CODE = 6;
    public static final String VERSION_V2_NAME = "v2";
    public static int PLAT_ACCOUNT_CODE_17 = 17;
    public static int PLAT_ACCOUNT_CODE_18 = 18;
    public static int PLAT_ACCOUNT_CODE_21 = 21;

    /*** 绑定登陆方式*/
    public static int LOGIN_CODE_1 = 1;
    public static int LOGIN_CODE_2 = 2;
    public static int LOGIN_CODE_4 = 4;
    /***  功能开启项编码*/
    public static int FEATURE_CODE_5 = 5;
    public static int FEATURE_CODE_6 = 6;
    public static int FEATURE_CODE_7 = 7;
    public static int FEATURE_CODE_8 = 8;
    public static int FEATURE_CODE_9 = 9;
    public static int FEATURE_CODE_10 = 10;
    public static int FEATURE_CODE_15 = 15;
    public static int FEATURE_CODE_18 = 18;
    public static int FEATURE_CODE_19 = 19;
    public static int FEATURE_CODE_21 = 21;
    public static int FEATURE_CODE_24 = 24;
    public static int FEATURE_CODE_26 = 26;
    public static int FEATURE_CODE_29 = 29;

    /*** 默认绑定顺序 */
    //默认第一条绑定方式
    public static int DEFAULT_LOGIN_TYPE = 1;
    /**
     * Each default slot code is paired with a string flag; the flags are not used by the helpers
     * below.
     */
    public static String FLAG_ZERO = "0";
    //默认第二条绑定方式
    public static int DEFAULT_SECOND_CODE = 2;
    public static String FLAG_ONE = "1";
    //默认第三条绑定方式
    public static int DEFAULT_THIRD_CODE = 8;

    /**
     * Android package-name strings of other apps.
     */
    public static String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String TAPTAP_PACKAGE = "com.taptap.global";
    public static String VKONTAKTE_PACKAGE = "com.vkontakte.android";
    public static String SCORE_FLAG = "5";
    public static String NAVER_SEARCH_PACKAGE = "com.nhn.android.search";
    public static String FILTER_ALL = "ALL";
    public static String NAVER_CAFE_PACKAGE = "com.nhn.android.navercafe";

    /*** sdk常用key */
    public static String YES_VALUE = "yes";
    public static String NO_VALUE = "no";
    public static String SDK_CONFIG_PARAMS_KEY = "sdkConfigParams";
    public static String NEVER_VALUE = "never";

    public static int SDK_VERSION_CODE = 3002850;


    /**
     * 获取登入方式名称
     */
    public static String getLoginTypeName(int loginType) {
        String loginTypeName;
        // Compares against the LOGIN_TYPE_* fields declared at the end of the class. Only 1, 7, 4
        // and 27 have their own names, so any other code, such as 2, 5, 13 or 100, returns
        // "NTAccount"; for example, getLoginTypeName(27) gives "VK ID". If two of these fields are
        // set to the same value, the earlier branch wins.
        if (loginType == AppConstants.LOGIN_TYPE_DEVICE) {
            loginTypeName = "Device";
        } else if (loginType == AppConstants.LOGIN_TYPE_FACEBOOK) {
            loginTypeName = "Facebook";
        } else if (loginType == AppConstants.LOGIN_TYPE_GOOGLE) {
            loginTypeName = "Google";
        } else if(loginType == AppConstants.LOGIN_TYPE_VK) {
            loginTypeName = "VK ID";
        } else {
            loginTypeName = "NTAccount";
        }
        return loginTypeName;
    }


    /**
     * 获取默认绑定方式顺序
     */
    public static String getLoginTypeConfig() {
        // With the default values the result is "1,2,8".
        return AppConstants.DEFAULT_LOGIN_TYPE + "," + AppConstants.DEFAULT_SECOND_CODE + "," + AppConstants.DEFAULT_THIRD_CODE;
    }

    /**
     * 获取功能开启基本项key
     */
    public static String getFeatureCodes() {
        // With the default values this gives "5,4,6,7,8,9,10,18,19,21,24,15,26". The second entry
        // comes from LOGIN_CODE_4, FEATURE_CODE_15 appears near the end, and FEATURE_CODE_29 is
        // not included.
        return AppConstants.FEATURE_CODE_5 + "," + AppConstants.LOGIN_CODE_4 + "," + AppConstants.FEATURE_CODE_6 + ","
                + AppConstants.FEATURE_CODE_7  + "," + AppConstants.FEATURE_CODE_8 + "," + AppConstants.FEATURE_CODE_9
                + "," + AppConstants.FEATURE_CODE_10 + "," + AppConstants.FEATURE_CODE_18 + "," + AppConstants.FEATURE_CODE_19
                + "," + AppConstants.FEATURE_CODE_21 + "," + AppConstants.FEATURE_CODE_24 + "," + AppConstants.FEATURE_CODE_15
                + "," + AppConstants.FEATURE_CODE_26;
    }

    /**
     * Login provider names. GOOGLE_PLAY_LOGIN_NAME has the same value as GOOGLE_PLAY_CHANNEL_NAME,
     * so the string alone does not show which group it came from.
     */
    public static final String FACEBOOK_LOGIN_NAME = "facebook";
    public static final String TWITTER_LOGIN_NAME = "twitter";
    public static final String VKID_LOGIN_NAME = "vkid";
    public static final String GOOGLE_LOGIN_NAME = "google";
    public static final String GOOGLE_GAME_LOGIN_NAME = "googlegame";
    public static final String GOOGLE_PLAY_LOGIN_NAME = "googleplay";
    public static final String INHERIT_LOGIN_NAME = "inherit";
    public static final String PLAT_ACCOUNT_LOGIN_NAME = "platAccount";
    public static final String GUEST_LOGIN_NAME = "guest";

    public static final String APPSFLYER_NAME = "appsflyer";
    /**
     * Has the same value "facebook" as FACEBOOK_LOGIN_NAME, so the analytics name and the login
     * name cannot be told apart by value.
     */
    public static final String FACEBOOK_ANALYTICS_NAME = "facebook";
    public static final String FIREBASE_NAME = "firebase";
    public static final String BDC_NAME = "bdc";
    public static final String TALKINGDATA_NAME = "talkingdata";
    public static final String TIKTOK_NAME = "tiktok";

    /**
     * consts common.
     */
    public static String SWITCH_INFO_KEY = "ntSwitchInfo";

    public static String APP_EXT_INFO_KEY = "ntAppExtInfo";

    /**
     * const agreement.
     */
    public static String AGREEMENT_INFO_KEY = "ntAgreementInfo";


    /**
     * const time.
     */
    public static String CLICK_FB_FAN_PAGE_TIME_KEY = "ClickFbFanPageTime";

    public static String CLICK_VK_FAN_PAGE_TIME_KEY = "ClickVKFanPageTime";

    public static String CLICK_NEVER_FAN_PAGE_TIME_KEY = "ClickNeverFanPageTime";

    public static String CLICK_STORE_SCORE_TIME_KEY = "ClickStoreScoreTime";

    public static String ACCOUNT_SDK_PACKAGE = "com.calvero.client.acc2";

    public static String WEBSITE_LOGIN_NAME = "website";

    /**
     * LOGIN_TYPE_DEVICE shares the value 1 with DEFAULT_LOGIN_TYPE and LOGIN_CODE_1, and
     * LOGIN_TYPE_GOOGLE shares 4 with LOGIN_CODE_4.
     */
    public static int LOGIN_TYPE_DEVICE =1;
    public static String ONESTORE_CHANNEL_NAME = "onestore";
    public static int LOGIN_TYPE_SECOND =2;

    /**
     * Has the same value as TAPTAP_CHANNEL_NAME.
     */
    public static String TAPTAP_CHANNEL_ALIAS = "taptap";
    public static int LOGIN_TYPE_HUNDRED =100;
    public static int LOGIN_TYPE_THIRD =3;

    public static int LOGIN_TYPE_GOOGLE =4;

    public static int LOGIN_TYPE_FIFTH =5;

    public static int LOGIN_TYPE_FACEBOOK =7;

    public static int LOGIN_TYPE_THIRTEEN =13;
    public static int LOGIN_TYPE_VK =27;
}
