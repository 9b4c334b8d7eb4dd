/*
 * Gathers the string keys under which channel configuration values are named; each is a public
 * static field whose value, not its name, is the key text, and each fits the String key parameter
 * of getConfigValue. Values mix styles such as ChannelName, bdcChannelId and XG_ACCESS_ID, so
 * trace a key by its literal.
 */
package com.calvero.client.api.config;

public class ParamKey {

    public static final String CONFIG_KEY_CHANNEL_NAME = "ChannelName";
    public static final String CONFIG_KEY_APP_ID = "AppId";
    public static final String CONFIG_KEY_CHANNEL_ID = "ChannelId";
    public static final String CONFIG_KEY_BUILD_NUMBER = "BuildNumber";
    public static final String CONFIG_KEY_PLAN_ID = "PlanId";
    /**
     * The name ends in _KEY but the value is just bdcChannelId, so names do not mirror values.
     */
    public static final String CONFIG_KEY_BDC_CHANNEL_ID_KEY = "bdcChannelId";
    public static final String CONFIG_KEY_BDC_CHANNEL_NAME = "bdcChannelName";
    public static final String CONFIG_KEY_ADS_CHANNEL = "AdsChannel";
    /**
     * Not final, so any code may reassign it and later reads see the new text. Because such fields
     * are not compile-time constants, callers read them at run time instead of inlining them.
     */
    public static String CONFIG_KEY_TAP_APP_ID = "TapAppId";


    public static String CONFIG_KEY_TAP_CLIENT_ID = "TapClientId";
    public static String CONFIG_KEY_TAP_CLIENT_TOKEN = "TapClientToken";

    public static final String CONFIG_KEY_HW_IS_REQUEST_PERMISSION = "HwRequestPermission";
    public static final String CONFIG_KEY_HW_IS_MUST_PERMISSION = "HwMustPermission";

    public static final String CONFIG_KEY_OPPO_KEY = "OPPO_APPKEY";
    public static final String CONFIG_KEY_OPPO_SECRET = "OPPO_APPSECRET";

    /**
     * Name and value differ: CONFIG_KEY_TPNS_ID holds XG_ACCESS_ID and the next field holds
     * XG_ACCESS_KEY, so search by value.
     */
    public static final String CONFIG_KEY_TPNS_ID = "XG_ACCESS_ID";
    public static final String CONFIG_KEY_TPNS_KEY = "XG_ACCESS_KEY";

    public static final String CONFIG_KEY_DATA_AF_DEVKEY = "AppsFlyerDevKey";
    public static final String CONFIG_KEY_DOUYIN_SECRET = "DouyinClientKey";

    public static final String CONFIG_KEY_MEIZU_APP_ID = "MEIZU_APPID";
    public static final String CONFIG_KEY_MEIZU_APP_KEY = "MEIZU_APPKEY";

    public static final String CONFIG_KEY_MI_APP_ID = "MI_APPID";
    public static final String CONFIG_KEY_MI_APP_KEY = "MI_APPKEY";


    public static final String CONFIG_KEY_FB_FAN_PAGE_ID = "FbFanPageId";
    public static final String CONFIG_KEY_VK_FAN_PAGE_ID = "VKFanPageId";

    public static final String CONFIG_KEY_TWITTER_CLIENT_KEY = "twitterConsumerKey";
    public static final String CONFIG_KEY_TWITTER_CLIENT_SECRET = "twitterConsumerSecret";

    public static final String CONFIG_KEY_DATA_CHANNELS = "DataChannels";
    public static final String CONFIG_KEY_DEBUG_MODE = "debugMode";

    public static final String CONFIG_KEY_HW_FUN_CHANNELS = "HwFunChannels";
    public static final String CONFIG_KEY_IS_NEED_FRIEND_INFO = "NeedFriendsInfo";
    public static final String CONFIG_KEY_GOSU_APP_ID = "GosuClientId";


    public static final String CONFIG_KEY_GOOGLE_SERVER_CLIENT_ID = "googleServerClientId";

    /**
     * Also non-final, like the Tap keys, so neither these nor the five non-final keys after them
     * can be switch case labels.
     */
    public static String CONFIG_KEY_TOP_ON_APP_ID = "ATAppId";
    public static String CONFIG_KEY_TOP_ON_APP_KEY = "ATAppKey";
    public static String CONFIG_KEY_TT_APP_ID = "TTAppId";
    /**
     * The key text is the lowercase word environment, shorter than the constant name suggests.
     */
    public static String CONFIG_KEY_LOCAL_ENVIRONMENT = "environment";
    public static String CONFIG_KEY_SHOW_SERVICE_CONTENT = "ShowService";

    public static String CONFIG_KEY_GME_APP_ID = "gmeAppId";
    public static String CONFIG_KEY_GME_APP_KEY = "gmeAppKey";

    /**
     * TAAppId and TAServerUrl are final again, unlike the gme pair just above.
     */
    public static final String CONFIG_KEY_TA_APP_ID = "TAAppId";
    public static final String CONFIG_KEY_TA_SERVER_URL = "TAServerUrl";

    public static final String CONFIG_KEY_PRIVACY_URL = "PrivacyUrl";

    public static final String CONFIG_KEY_SUPPORT_LANG = "SupportLanguage";

    public static final String CONFIG_KEY_LOG_SUB_PATH = "LogSubPath";
    public static final String CONFIG_KEY_LOG_PREFIX = "LogPrefix";

    public static final String CONFIG_KEY_FB_FAN_PAGE_URL = "FbFanPageUrl";

    public static final String CONFIG_KEY_SOCIAL_INFO = "SocialInfo";
    public static final String CONFIG_KEY_FRIEND_INFO = "FriendInfo";
}
