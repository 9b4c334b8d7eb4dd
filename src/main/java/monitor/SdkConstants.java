/*
 * String constants shared by the SDK loader: private directory names, fixed class names,
 * MessageFormat templates for plugin classes created by reflection, and keys for preferences and
 * configuration. SdkLoader fills each {0} template with a name taken from ChannelConfig and loads
 * the resulting class by reflection.
 */
package monitor;

public class SdkConstants {

    // 目录名常量
    public static final String APP_DIR_NAME = "calvero";
    public static final String PWD_DIR_NAME = "calvero-pwd";
    public static final String OPT_DIR_NAME = "calvero-opt";

    // 文件扩展名
    public static final String APK_EXTENSION = ".apk";
    public static final String UPGRADE_PREFIX = "upgrade_";

    // 类名模板
    public static final String DEFAULT_CHANNEL_CLASS = "com.calvero.client.inner.ChannelImpl";
    /**
     * {0} is a MessageFormat argument filled with a configured name. For example, "abc" gives
     * com.calvero.client.abc.inner.ChannelImpl.
     */
    public static final String CHANNEL_CLASS_TEMPLATE = "com.calvero.client.{0}.inner.ChannelImpl";
    public static final String DEFAULT_DATA_AGENT_CLASS = "com.calvero.client.data.DataAgent";
    /**
     * Filled with each configured data name; the default DataAgent class above is not instantiated
     * by the loader, only read for its version field.
     */
    public static final String DATA_AGENT_TEMPLATE = "com.calvero.client.data.{0}.DataAgent";
    public static final String FUN_CHANNEL_TEMPLATE = "com.calvero.client.fun.{0}.inner.ChannelImpl";
    public static final String GME_CHAT_TEMPLATE = "com.calvero.client.{0}.inner.GmeChatService";
    public static final String NET_TOOL_CLASS = "com.calvero.client.nettool.NetToolManager";
    public static final String TPNS_SERVICE_CLASS = "com.calvero.client.tpns.TpnsService";
    /**
     * An empty configured ads type is replaced with a fixed default name before this template is
     * filled.
     */
    public static final String ADS_CHANNEL_TEMPLATE = "com.calvero.client.ads.{0}.AdsChannelIml";

    // 其他常量
    public static final String CHANNEL_DIR_NAME = "calvero-channel";
    public static final String DATA_DIR_NAME = "calvero-data";
    public static final String CONFIG_FILE_NAME = "calvero_config.properties";
    /**
     * DATA_TYPE, CHANNEL_TYPE and FUN_CHANNEL_TYPE also serve as preference keys whose stored
     * value is the apk file name to load for that kind.
     */
    public static final String DATA_TYPE = "data";
    public static final String CHANNEL_TYPE = "channel";
    public static final String FUN_CHANNEL_TYPE = "fun_channel";
    /**
     * Name of a public static field read by reflection from DEFAULT_DATA_AGENT_CLASS; if the field
     * cannot be read, the version stays at 0.0.
     */
    public static final String DATA_VERSION_KEY = "data_version";

    public static final String HREF_URL_KEY = "hrefUrl";
    public static final String CUSTOM_PARAMS_KEY = "customParams";

    // 页面类名
    public static final String PLAT_WEB_ACTIVITY_CLASS = "com.calvero.client.ui.web.PlatWebActivity";

    //礼品兑换界面类名
    public static final String GIFT_CHANGE_ACTIVITY_CLASS = "com.calvero.client.ui.activecode.GiftChangeActivity";
}
