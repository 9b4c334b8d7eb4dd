package config;

import android.content.Context;

import com.calvero.common.utils.NtsLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import monitor.SdkConstants;

/**
 * The SDK's configuration: the key=value entries of the assets file calvero_config.properties,
 * plus any entries the game sets at run time.
 */
public class ConfigManager {
    private static final String TAG = "[ConfigManager]";
    private static final Properties properties = new Properties();

    public static synchronized void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(SdkConstants.CONFIG_FILE_NAME)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            NtsLog.errorAll(TAG, "loadConfig " + SdkConstants.CONFIG_FILE_NAME, e.toString());
        }
    }

    /**
     * Adds or replaces entries given as properties text ("key=value" lines).
     */
    public static synchronized void setConfigProperties(String text) {
        if (text == null) {
            return;
        }
        try (Reader reader = new StringReader(text)) {
            properties.load(reader);
        } catch (IOException | IllegalArgumentException e) {
            NtsLog.errorAll(TAG, "setConfigProperties", e.toString());
        }
    }

    /**
     * "" for a missing key.
     */
    public static String getConfigValue(String key) {
        return getConfigValue(key, "");
    }

    public static synchronized String getConfigValue(String key, String defaultValue) {
        return key == null ? defaultValue : properties.getProperty(key, defaultValue);
    }
}
