package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings, read by ConfigLoader from the assets config (CryptoUtils2.getConfigPath()):
 * {@code <string name="...">} and {@code <string-array name="...">} entries under the names below.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, ArrayList<String>> arrays = new ConcurrentHashMap<>();
    private Context context;

    public static SdkConfig getInstance() {
        return instance;
    }

    public static SdkConfig instance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadConfig();
    }

    /**
     * Reads the assets config again; its entries replace those of the same name.
     */
    public void loadConfig() {
        if (context != null) {
            ConfigLoader.loadConfig(context);
        }
    }

    public void putString(String name, String value) {
        values.put(name, value == null ? "" : value.trim());
    }

    public void putStringArray(String name, ArrayList<String> items) {
        arrays.put(name, items);
    }

    public String getConfigValue(String name) {
        String value = TextUtils.isEmpty(name) ? null : values.get(name);
        return value == null ? "" : value;
    }

    private int getInt(String name) {
        try {
            return Integer.parseInt(getConfigValue(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getProductId() {
        return getConfigValue("productId");
    }

    public String getProductKey() {
        return getConfigValue("productKey");
    }

    /**
     * The channel name; "" and "sample" both mean the sample (test) channel.
     */
    public String getChannel() {
        return getConfigValue("channel");
    }

    public String getPcode() {
        return getConfigValue("pcode");
    }

    /**
     * The base url of the SDK server every request goes to, when set; empty leaves the choice to
     * DomainHandle's server lists.
     */
    public String getUsedServer() {
        return getConfigValue("usedServer");
    }

    public String getDomainListUrl() {
        return getConfigValue("domainListUrl");
    }

    public String getCustomDataServerUrl() {
        return getConfigValue("customDataServerUrl");
    }

    public int getCustomChannelId() {
        return getInt("customChannelId");
    }

    public int getChannelId() {
        return getInt("channelId");
    }

    public int getSubChannelId() {
        return getInt("subChannelId");
    }

    public int getCid() {
        return getInt("cid");
    }

    public int getImgId() {
        return getInt("imgId");
    }

    public int getSubType() {
        return getInt("subType");
    }

    public int getServerMode() {
        return getInt("serverMode");
    }

    public int getState() {
        return getInt("state");
    }

    public List<String> getServerList() {
        return arrays.get("serverList");
    }

    public boolean isLoopEnabled() {
        return "1".equals(getConfigValue("loop"));
    }

    public boolean isSpeedTestEnabled() {
        return "1".equals(getConfigValue("speedTest"));
    }
}
