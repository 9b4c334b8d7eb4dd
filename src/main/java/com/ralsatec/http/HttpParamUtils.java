package com.ralsatec.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsatec.core.AppBuildInfo;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.DeviceIdManager;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed form of a request: the call's own fields, then the common ones (product,
 * channel, device, SDK version, time, AES key id), then "sign", the MD5 of the sorted
 * "name=value&..." text followed by "&key=" and the AES key.
 */
public class HttpParamUtils {
    /**
     * The logged-in user's SDK token, sent as "accessToken"; the login reply sets it.
     */
    public static String ACCESS_TOKEN = "";

    public static HttpPostParam[] getPostParams(Context context, HashMap<String, Object> map) {
        return sign(context, map, SdkContext.getInstance().getAesKey(), SdkContext.getInstance().getAesKeyId());
    }

    /**
     * Before the server has given a key pair: signed with the default pair.
     */
    public static HttpPostParam[] getInitPostParams(Context context, HashMap<String, Object> map) {
        return sign(context, map, CryptoUtils2.getDefaultAesKey(), CryptoUtils2.getDefaultAesKeyId());
    }

    public static HttpPostParam[] getNotFoundServerPostParams(Context context, HashMap<String, Object> map) {
        return getInitPostParams(context, map);
    }

    public static String markSign(String key, String name, String value) {
        return CryptoUtils2.md5(name + "=" + value + "&key=" + key);
    }

    public static String decryptBase64(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }

    private static HttpPostParam[] sign(Context context, HashMap<String, Object> map, String key, String keyId) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            fields.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        fields.put("pid", SdkConfig.getInstance().getProductId());
        fields.put("cid", String.valueOf(SdkConfig.getInstance().getChannelId()));
        fields.put("did", DeviceIdManager.getInstance(context).getDid());
        fields.put("ver", AppBuildInfo.VERSION_NAME);
        fields.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("aki", keyId == null ? "" : keyId);
        StringBuilder text = new StringBuilder();
        HttpPostParam[] params = new HttpPostParam[fields.size() + 1];
        int i = 0;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(i == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            params[i++] = new HttpPostParam(e.getKey(), e.getValue());
        }
        params[i] = new HttpPostParam("sign", CryptoUtils2.md5(text + "&key=" + (TextUtils.isEmpty(key) ? "" : key)));
        return params;
    }
}
