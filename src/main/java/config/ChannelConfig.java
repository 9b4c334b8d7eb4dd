/*
 * Reads channel, data agent and service names from ConfigManager, which gives "" for a missing
 * key. Multi-name values pass through split. The login channel is the first of the channel names,
 * and the pay channels are the whole list.
 */
package config;

import android.text.TextUtils;

import com.calvero.client.api.config.ParamKey;
import com.calvero.client.inner.DataMonitor;

import java.util.ArrayList;
import java.util.List;

import monitor.SdkLoader;

/**
 * Which channels, data agents and services the config names. List entries are comma separated; the
 * first channel name is the login channel, and every channel takes payments.
 */
public class ChannelConfig {
    /**
     * A key of this class's own, read by getChatType; the other getters use ParamKey constants.
     */
    static final String CONFIG_KEY_CHAT_TYPE = "ChatChannel";

    /**
     * Never returns null. For example, " a, ,b," gives [a, b], since blank pieces are dropped and
     * the rest are trimmed. Null or "" gives an empty list.
     */
    private static List<String> split(String value) {
        List<String> names = new ArrayList<>();
        if (value != null) {
            for (String name : value.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    public static String getChannelName() {
        return ConfigManager.getConfigValue(ParamKey.CONFIG_KEY_CHANNEL_NAME);
    }

    public static List<String> getChannelNames() {
        return split(getChannelName());
    }

    public static String getLoginChannelName() {
        List<String> names = getChannelNames();
        // "" when the channel name key is missing or holds only commas and blanks.
        return names.isEmpty() ? "" : names.get(0);
    }

    public static List<String> getPayChannelNames() {
        // Each call returns a fresh list, so callers may change it without touching the config.
        return getChannelNames();
    }

    public static String getChannelId() {
        return ConfigManager.getConfigValue(ParamKey.CONFIG_KEY_CHANNEL_ID);
    }

    public static List<String> getDataNames() {
        return split(ConfigManager.getConfigValue(ParamKey.CONFIG_KEY_DATA_CHANNELS));
    }

    /**
     * The data agents in use, by config name.
     */
    public static List<String> getUsedChannels() {
        // Same names, in the same order, as getDataNames.
        return getDataNames();
    }

    public static DataMonitor getDataMonitor(String name) {
        return SdkLoader.getDataMonitorsByName().get(name);
    }

    public static List<String> getFunChannelNames() {
        return split(ConfigManager.getConfigValue(ParamKey.CONFIG_KEY_HW_FUN_CHANNELS));
    }

    public static String getChatType() {
        return ConfigManager.getConfigValue(CONFIG_KEY_CHAT_TYPE);
    }

    public static String getAdsType() {
        return ConfigManager.getConfigValue(ParamKey.CONFIG_KEY_ADS_CHANNEL);
    }
}
