/*
 * Loads settings from asset files into SdkConfig. loadConfig reads the asset at the primary config
 * path and falls back to a second path, then parseConfig takes either plain resource-style XML or
 * Base64 ciphertext, which it decrypts with a key made from NativeUtils.gpvk(). The text being
 * parsed is kept in configXml, and each named string and string-array entry is stored in
 * SdkConfig. loadEncodedConfig separately returns a Base64-decoded asset as a string. Failures are
 * logged or printed and swallowed, which leaves empty strings or a config that is only partly
 * loaded.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ralsatec.common.NativeUtils;
import com.ralsatec.error.ErrorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {

    /**
     * The buffer is sized by available() and filled with a single read call.
     */
    private static String readAsset(Context context, String filename) {
        String text = "";
        try {
            InputStream is = context.getResources().getAssets().open(filename);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            // text is assigned only after decoding succeeds, so any failure before this point
            // yields "".
            text = new String(buffer, "UTF-8");
            is.close();
        } catch (Throwable ignored) {
            // 读取失败时返回已读到的内容或空串
        }
        return text;
    }

    public static boolean assetExists(Context context, String filename) {
        AssetManager am = context.getResources().getAssets();
        try {
            // Opening and then closing the asset is enough to test that it exists; only an
            // IOException counts as missing.
            am.open(filename).close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 加载配置Xml文件
     * @param context
     */
    public static void loadConfig(Context context) {

        String xStr = readAsset(context, CryptoUtils2.getConfigPath());

        // The fallback is used when the primary asset is missing, unreadable or empty.
        if(TextUtils.isEmpty(xStr)) {
            xStr = readAsset(context, CryptoUtils2.getFallbackConfigPath());
        }

        parseConfig(xStr);
    }

    /**
     * 读取base64编码的配置文件
     * @param context
     * @return
     */
    public static String loadEncodedConfig(Context context) {
        String sStr = "";
        try {
            String s = readAsset(context, CryptoUtils2.getEncodedConfigPath());
            if (!TextUtils.isEmpty(s)) {
                // Malformed Base64 throws IllegalArgumentException, which is caught below, so the
                // method returns "".
                sStr = new String(Base64.decode(s, Base64.NO_WRAP));
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return sStr;
    }

    /**
     * The bundled init reply (JSON), the Base64 asset CryptoUtils2.getEncodedConfigPath() names; ""
     * when there is none.
     */
    public static String readAssetsConfig(Context context) {
        return loadEncodedConfig(context);
    }

    /**
     * On the encrypted path this is set before parsing begins, so it keeps the decrypted text even
     * if parsing later fails.
     */
    public static String configXml = "";

    /**
     * 解析配置xml
     * @param xStr
     */
    public static void parseConfig(String xStr) {
        if (TextUtils.isEmpty(xStr)) {
            Log.d("frameLib", "x c is empty");
            return;
        }

        XmlPullParser pullParser = null;
        ByteArrayInputStream is = null;
        StringReader stringReader = null;
        try {
            pullParser = Xml.newPullParser();
            // Any input that contains "resources" is parsed as plain XML; everything else is
            // treated as Base64 ciphertext.
            if (xStr.contains("resources")) {
                // 这是原始的配置xml格式并且没有任何混淆
                stringReader = new StringReader(xStr);
                pullParser.setInput(stringReader);
                configXml = xStr;
            } else {
                // 读取加密过的配置文件
                byte[] ciphertext = Base64.decode(xStr, Base64.NO_WRAP);

                // Bad Base64 or a failed decryption throws here, which ends parsing in the catch
                // below with nothing stored and configXml unchanged.
                byte[] key = CryptoUtils.makeKey(NativeUtils.gpvk());
                byte[] res = CryptoUtils.decrypt(key, ciphertext);

                // The bytes are decoded with the platform default charset and then re-encoded, and
                // the parser reads them as UTF-8.
                configXml = new String(res);

                is = new ByteArrayInputStream(configXml.getBytes());
                pullParser.setInput(is, "UTF-8");
            }

            int eventType = pullParser.getEventType();

            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the first attribute is checked, so name must be listed first. For
                        // example, <string name="k">v</string> stores k → v, and nextText leaves
                        // the parser on the end tag.
                        if ("string".equalsIgnoreCase(pullParser.getName()) && "name".equalsIgnoreCase(pullParser.getAttributeName(0))) {
                            SdkConfig.instance().putString(pullParser.getAttributeValue(0), pullParser.nextText());
                        }

                        if ("string-array".equalsIgnoreCase(pullParser.getName()) && "name".equalsIgnoreCase(pullParser.getAttributeName(0))) {
                            String nameStr = pullParser.getAttributeValue(0);
                            if (!TextUtils.isEmpty(nameStr)) {
                                ArrayList<String> arrayItems = new ArrayList<String>();
                                // This inner loop consumes tags up to the closing string-array, so
                                // <string-array
                                // name="a"><item>x</item><item>y</item></string-array> stores a →
                                // [x, y]. If the name is empty the loop is skipped, and the outer
                                // loop then visits the items without storing them.
                                while (true) {
                                    pullParser.nextTag();
                                    eventType = pullParser.getEventType();
                                    if (eventType == XmlPullParser.START_TAG) {
                                        if ("item".equalsIgnoreCase(pullParser.getName())) {
                                            arrayItems.add(pullParser.nextText());
                                        }
                                    } else if (eventType == XmlPullParser.END_TAG) {
                                        if ("string-array".equalsIgnoreCase(pullParser.getName())) {
                                            SdkConfig.instance().putStringArray(nameStr, arrayItems);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // After the inner loop breaks, the next() call below moves past the
                        // closing string-array tag.
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the reader or stream that was actually created is non-null here, so only that
            // one is closed.
            try {
                if (stringReader != null) {
                    stringReader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
