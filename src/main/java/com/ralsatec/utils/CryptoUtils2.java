package com.ralsatec.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The SDK's hidden values (key, default AES key pair, server host) and digests. The hidden values
 * and their key are not part of this build: decoding any of them gives "", and every run reaches
 * its server through SdkConfig.getUsedServer(). The config asset names are plain.
 */
public class CryptoUtils2 {
    private static final String CONFIG_PATH = "ralsatec_config.xml";
    private static final String FALLBACK_CONFIG_PATH = "ralsatec_config_fallback.xml";
    private static final String ENCODED_CONFIG_PATH = "ralsatec_init.b64";

    public static void init() {
        // nothing to prepare: the hidden key is not part of this build
    }

    public static String getKey() {
        return "";
    }

    public static String decrypt(String data, String key) {
        return "";
    }

    public static String decode(String data, String key) {
        return "";
    }

    public static String getDefaultAesKey() {
        return "";
    }

    public static String getDefaultAesKeyId() {
        return "";
    }

    public static String getServerHost() {
        return "";
    }

    public static String getConfigPath() {
        return CONFIG_PATH;
    }

    public static String getFallbackConfigPath() {
        return FALLBACK_CONFIG_PATH;
    }

    /**
     * A Base64 init reply to use before the first server answer; optional, none ships.
     */
    public static String getEncodedConfigPath() {
        return ENCODED_CONFIG_PATH;
    }

    public static String buildUrl(String format, String host) {
        return String.format(format, host);
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUrlMd5(String url) {
        return md5(url);
    }

    /**
     * Lower-case hex MD5 of the file's bytes, "" when it can't be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
