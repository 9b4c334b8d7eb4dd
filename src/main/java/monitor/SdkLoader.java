/*
 * Loads the SDK's plugin classes by reflection at startup and keeps them in static registries that
 * the rest of the app reads through getters. init runs a fixed sequence: clear stale optimized dex
 * output when an upgrade flag is set, load configuration, then build login channels, function
 * channels, data agents and services. Channel and data classes come from a DexClassLoader over an
 * apk named in preferences when one is stored, otherwise from this class's own loader. Each class
 * name is a template filled with a configured name; a class that fails to load is skipped, leaving
 * a null field or no entry.
 */
package monitor;

import config.ChannelConfig;
import config.ConfigManager;
import config.PrefUtil;

import android.content.Context;
import android.text.TextUtils;

import app.platform.AppConstants;

import com.calvero.client.api.IAds;
import com.calvero.client.api.IChat;
import com.calvero.client.api.INetTool;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.StringUtil;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.ITPNS;
import com.calvero.client.inner.SdkChannel;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.NtsLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.FileUtils;

public class SdkLoader {
    /**
     * Login channels in configuration order, unique by getChannelName; filled only by
     * loadChannels.
     */
    private static List<SdkChannel> channels = new ArrayList<>();
    private static List<DataMonitor> dataMonitors = new ArrayList<>();
    /**
     * Keyed by the configured function-channel name, plus the website-login entry that
     * loadFunChannels may add.
     */
    private static Map<String, SdkChannel> funChannels = new HashMap<>();
    /**
     * Holds the same monitors as dataMonitors, keyed by the data name from ChannelConfig that
     * produced each class name.
     */
    private static Map<String, DataMonitor> dataMonitorsByName = new HashMap<>();
    private static IChat chatService = null;
    private static ITPNS tpnsService = null;
    private static IAds adsService = null;
    private static INetTool netTool = null;
    private static String dataVersion;
    /**
     * Apk file name last read by loadApkLoader; overwritten on each lookup that finds a stored
     * name.
     */
    private static String apkName;

    /**
     * Compares by getChannelName, so two instances reporting the same name count as one channel.
     */
    private static boolean containsChannel(SdkChannel sdkChannel) {
        for (SdkChannel ch : channels) {
            if (StringUtil.equals(ch.getChannelName(), sdkChannel.getChannelName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * apkName is relative to the private calvero directory, and optimized dex output goes to
     * calvero-opt.
     */
    private static DexClassLoader createDexLoader(Context context, String apkName) {
        File apkFile = new File(context.getDir(SdkConstants.APP_DIR_NAME, Context.MODE_PRIVATE), apkName);
        File optDir = context.getDir(SdkConstants.OPT_DIR_NAME, Context.MODE_PRIVATE);
        return createDexLoader(context, apkFile.getAbsolutePath(), optDir.getAbsolutePath());
    }

    public static IAds getAdsService() {
        return adsService;
    }

    /**
     * Uses the channel apk when its preference is set, else the loader that loaded SdkLoader, so
     * loadChannels always receives a non-null loader.
     */
    private static ClassLoader getLoader(Context context) {
        ClassLoader loader = loadApkLoader(context, SdkConstants.CHANNEL_TYPE);
        return loader == null ? SdkLoader.class.getClassLoader() : loader;
    }

    public static IChat getChatService() {
        return chatService;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and can modify it.
     */
    public static List<DataMonitor> getDataMonitors() {
        return dataMonitors;
    }

    public static Map<String, DataMonitor> getDataMonitorsByName() {
        return dataMonitorsByName;
    }


    public static Map<String, SdkChannel> getFunChannels() {
        return funChannels;
    }

    public static INetTool getNetTool() {
        return netTool;
    }

    private static DexClassLoader loadApkLoader(Context context, String type) {
        // Only a non-empty stored apk name for the given type selects a dex loader; any other
        // type, or no stored name, returns null so callers fall back to their own loader.
        if (SdkConstants.CHANNEL_TYPE.equals(type) && !"".equals(PrefUtil.getString(context, SdkConstants.CHANNEL_TYPE)))
            apkName = PrefUtil.getString(context, SdkConstants.CHANNEL_TYPE);
        else if (SdkConstants.DATA_TYPE.equals(type) && !"".equals(PrefUtil.getString(context, SdkConstants.DATA_TYPE)))
            apkName = PrefUtil.getString(context, SdkConstants.DATA_TYPE);
        else if (SdkConstants.FUN_CHANNEL_TYPE.equals(type) && !"".equals(PrefUtil.getString(context, SdkConstants.FUN_CHANNEL_TYPE)))
            apkName = PrefUtil.getString(context, SdkConstants.FUN_CHANNEL_TYPE);
        else
            return null;
        return createDexLoader(context, apkName);
    }

    /**
     * Throws IndexOutOfBoundsException when no channel was loaded, so call it only after init has
     * found at least one.
     */
    @Deprecated
    public static SdkChannel getFirstChannel() {
        return getChannels().get(0);
    }

    public static List<SdkChannel> getChannels() {
        return channels;
    }

    public static ITPNS getTpnsService() {
        return tpnsService;
    }

    public static void init(Context context) {
        NtsLog.infoNoLine(LogFileUtils.formatTag("sf") + "LD|", true);
        // createDexLoader sets this flag whenever it builds a dex loader, so the next init begins
        // by deleting calvero-opt and clearing the flag.
        if (PrefUtil.isUpgradePending(context)) {
            File optDir = context.getDir(SdkConstants.OPT_DIR_NAME, Context.MODE_PRIVATE);
            FileUtils.deleteDirectoryRecursively(optDir);
            PrefUtil.setUpgradePending(context, false);
        }
        // Configuration is loaded first because every later step reads names from ChannelConfig.
        initConfig(context);
        loadChannels(context);
        loadFunChannels();
        loadDataAgents(context);
        loadServices();
    }

    private static void loadChannels(Context context) {
        ClassLoader loader = getLoader(context);
        NtsLog.infoNoLine("lc|", true);
        List<String> channelNames = ChannelConfig.getChannelNames();
        for (String channelName : channelNames) {
            NtsLog.infoNoLine("p|", true);
            String channelClassName = MessageFormat.format(SdkConstants.CHANNEL_CLASS_TEMPLATE, channelName);
            SdkChannel channelInstance = createInstance(loader, channelClassName, SdkChannel.class);
            // When the named class is absent or not an SdkChannel, the default ChannelImpl is
            // tried and kept only if its getChannelName equals the configured name; for example,
            // configured "x" with a default reporting "y" leaves "x" unloaded.
            if (channelInstance == null) {
                NtsLog.infoNoLine("p| NO|Func|C", true);
                // 没有对应渠道的包，就加载com.calvero.client.inner.ChannelImpl
                SdkChannel funChannel = createInstance(loader, SdkConstants.DEFAULT_CHANNEL_CLASS, SdkChannel.class);
                if (funChannel != null && StringUtil.equals(funChannel.getChannelName(), channelName)) {
                    NtsLog.debugAll("find channel class", SdkConstants.DEFAULT_CHANNEL_CLASS);
                    channelInstance = funChannel;
                }
            }

            // Skips an instance whose channel name is already registered, such as the default
            // class matched a second time.
            if (channelInstance != null && !containsChannel(channelInstance))
                channels.add(channelInstance);
        }


        if (channels.size() > 0)
            NtsLog.info("succ|");
        else
            NtsLog.info("fail|");


        // The platform channel name is taken from ChannelConfig.getChannelName and set only when
        // at least one channel loaded; otherwise PlatInfo is left unchanged.
        if (channels.size() > 0) {
            String channelName = ChannelConfig.getChannelName();
            PlatInfo.setChannelName(channelName);
            NtsLog.infoAll("lc|", PlatInfo.getChannelName());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(ClassLoader loader, String className, Class<T> superType) {
        if (loader == null)
            return null;

        try {
            Class<?> cls = loader.loadClass(className);
            if (superType.isAssignableFrom(cls)) {
                return (T) cls.newInstance();
            }
        } catch (ClassNotFoundException ex) {
            NtsLog.warnAll("no clz ", className);
        } catch (Exception ex) {
            NtsLog.errorWithThrowable("can not create instance for class " + className, ex);
        }
        return null;
    }

    private static void loadDataAgents(Context context) {
        // Same dex-or-own-loader choice as getLoader, but keyed by the data apk preference.
        ClassLoader loader = loadApkLoader(context, SdkConstants.DATA_TYPE);
        if (loader == null) {
            loader = SdkLoader.class.getClassLoader();
        }
        List<String> dataNames = ChannelConfig.getDataNames();
        for (String dataName : dataNames) {
            String clsString = MessageFormat.format(SdkConstants.DATA_AGENT_TEMPLATE, dataName);
            // A monitor goes into both the list and the name map, so the two stay in step; a name
            // that cannot be loaded appears in neither.
            DataMonitor dataMonitor = createInstance(loader, clsString, DataMonitor.class);
            if (dataMonitor != null) {
                dataMonitors.add(dataMonitor);
                dataMonitorsByName.put(dataName, dataMonitor);
            }
        }
        // Read through the same loader, so the version comes from the data apk when one is loaded;
        // a missing class or field gives "0.0".
        Object version = readStaticField(loader, SdkConstants.DEFAULT_DATA_AGENT_CLASS, SdkConstants.DATA_VERSION_KEY);
        if (version != null) {
            dataVersion = version.toString();
        } else {
            dataVersion = "0.0";
        }
        if (dataMonitors != null)
            NtsLog.debug("*************find data class com.calvero.client.data.DataAgent");

    }

    private static DexClassLoader createDexLoader(Context context, String dexAbsPath, String optDexOutputDirAbsPath) {
        // The parent is this class's loader, so under the usual parent-first delegation a class
        // present in both resolves to the parent's copy; no native library path is given.
        DexClassLoader loader = new DexClassLoader(dexAbsPath, optDexOutputDirAbsPath, null, SdkLoader.class.getClassLoader());
        NtsLog.info("load apk from " + dexAbsPath);
        PrefUtil.setUpgradePending(context, true);
        return loader;
    }

    public static Object readStaticField(ClassLoader loader, String className, String fieldName) {
        // getField finds only public fields, inherited ones included, and the Class argument to
        // get is ignored for a static field; any failure, including a missing field, is logged and
        // returns null.
        if (loader == null || className == null)
            return null;
        Object field = null;
        try {
            Class cls = loader.loadClass(className);
            field = cls.getField(fieldName).get(cls);
        } catch (ClassNotFoundException ex) {
            NtsLog.warn("can not find class " + className);
        } catch (Exception ex) {
            NtsLog.errorWithThrowable("can not create instance for class " + className, ex);
        }
        return field;
    }

    private static void loadFunChannels() {
        // Function channels always come from the loader that loaded SdkLoader; a name whose class
        // is absent gets no map entry.
        ClassLoader loader = SdkLoader.class.getClassLoader();
        List<String> funChannelNames = ChannelConfig.getFunChannelNames();
        for (String funChannel : funChannelNames) {
            String clsString = MessageFormat.format(SdkConstants.FUN_CHANNEL_TEMPLATE, funChannel);
            SdkChannel sdkChannel = createInstance(loader, clsString, SdkChannel.class);
            if (sdkChannel != null) {
                funChannels.put(funChannel, sdkChannel);
            }
        }

        // When the platform ChannelName value equals AppConstants.ONESTORE_CHANNEL_NAME, a
        // website-login function channel is added under AppConstants.WEBSITE_LOGIN_NAME, replacing
        // any entry of that name from the loop above.
        if (AppConstants.ONESTORE_CHANNEL_NAME.equals(PlatInfo.getValue("ChannelName"))) {
            String clsString = MessageFormat.format(SdkConstants.FUN_CHANNEL_TEMPLATE, AppConstants.WEBSITE_LOGIN_NAME);
            SdkChannel sdkChannel = createInstance(loader, clsString, SdkChannel.class);
            if (sdkChannel != null) {
                funChannels.put(AppConstants.WEBSITE_LOGIN_NAME, sdkChannel);
            }
        }
    }

    private static void loadServices() {
        // Each service field stays null when its class is absent, so getters such as
        // getChatService and getAdsService can return null.
        ClassLoader loader = SdkLoader.class.getClassLoader();
        String gmeChatName = ChannelConfig.getChatType();
        String clsString = MessageFormat.format(SdkConstants.GME_CHAT_TEMPLATE, gmeChatName);
        chatService = createInstance(loader, clsString, IChat.class);
        tpnsService = createInstance(loader, SdkConstants.TPNS_SERVICE_CLASS, ITPNS.class);
        String adsName = ChannelConfig.getAdsType();
        String adsString = MessageFormat.format(SdkConstants.ADS_CHANNEL_TEMPLATE, TextUtils.isEmpty(adsName) ? "admob" : adsName);
        adsService = createInstance(loader, adsString, IAds.class);
    }

    private static void initConfig(Context context) {
        NtsLog.infoNoLine("lcfg|b|", false);
        ConfigManager.loadConfig(context);

        // Success is judged only by whether PlatInfo holds a non-empty app id after loading.
        if (TextUtils.isEmpty(PlatInfo.getAppId()))
            NtsLog.infoNoLine("lcfg|fail|", true);
        else
            NtsLog.infoNoLine("lcfg|succ|", true);
    }
}
