/*
 * Decrypts Base64 RSA ciphertext with a PKCS#8 private key and signs request parameters. sign
 * sorts the map's keys, joins the non-empty entries as key=value pairs, signs that text with
 * SHA1WithRSA and returns the signature in Base64. The signing key comes from PlatInfo under
 * PLAT_SIGN_KEY_NAME, with DEFAULT_PRIVATE_KEY passed as the default. All keys are Base64 text
 * that Base64Codec decodes.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaSignUtils {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String DEFAULT_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY_BASE64";
    private static final String PLAT_SIGN_KEY_NAME = "PlatSignKey";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    public static String decrypt(String src, String key) throws Exception {
        PrivateKey privateKey = RsaSignUtils.loadPrivateKey(key);
        Cipher cipher = Cipher.getInstance(RsaSignUtils.KEY_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        InputStream infile = new ByteArrayInputStream(Base64Codec.decode(src));
        ByteArrayOutputStream outfile = new ByteArrayOutputStream();
        // The decoded ciphertext is split into 128-byte chunks, and each is decrypted on its own.
        // 300 bytes become chunks of 128, 128 and 44. The short last chunk is copied into an
        // exact-size array because doFinal would otherwise also read the stale tail of buffer.
        int size = 128;
        byte[] buffer = new byte[size];
        byte[] tmp;
        while (true) {
            int read = infile.read(buffer);
            if (read == -1) break;
            if (size == read) tmp = buffer;
            else {
                tmp = new byte[read];
                for (int i = 0; i < read; i++) tmp[i] = buffer[i];
            }
            tmp = cipher.doFinal(tmp);
            outfile.write(tmp);
        }
        // Plaintext blocks are joined before UTF-8 decoding, so a character split across two
        // blocks still decodes correctly.
        return new String(outfile.toByteArray(), "utf-8");
    }

    /**
     * 从字符串中加载私钥
     * 加载时使用的是PKCS8EncodedKeySpec（PKCS#8编码的Key指令）。
     */
    public static PrivateKey loadPrivateKey(String key) throws Exception {
        // Throws on malformed Base64 or bytes that are not a PKCS#8 RSA key, and decrypt passes
        // that on to its caller.
        byte[] keyBytes = Base64Codec.decode(key);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM); //KEY_ALGORITHM是算法名称
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    public static String sign(Map<String, Object> map) {
        String encodePlatSignKey = PlatInfo.getValue(PLAT_SIGN_KEY_NAME, DEFAULT_PRIVATE_KEY);
        String signMessage = buildSignContent(map);
        return RsaSignUtils.rsaSign(signMessage, encodePlatSignKey);
    }

    /**
     * 拼接待签名内容，跳过空值参数
     *
     * @param params 参数
     * @return 按键升序拼接的 key=value&key=value 字符串
     */
    public static String buildSignContent(Map<String, Object> params) {
        // 签名参数升序排序
        List<String> keys = new ArrayList<String>(params.keySet());
        // String natural order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(keys);

        // 拼接签名内容
        StringBuilder paramsBuilder = new StringBuilder();
        for (String key : keys) {
            // Null values and values whose String.valueOf is empty are skipped, and "&" goes only
            // between kept pairs. Example: {b=2, a=1, c=""} gives "a=1&b=2". Values are appended
            // as-is, with no URL encoding.
            if (params.get(key) == null || (params.get(key) != null && TextUtils.isEmpty(String.valueOf(params.get(key))))) {
                continue;
            }

            if (paramsBuilder.length() > 0) {
                paramsBuilder.append("&");
            }

            paramsBuilder.append(key);
            paramsBuilder.append("=");
            paramsBuilder.append(params.get(key));
        }

        return paramsBuilder.toString();
    }


    /**
     * RSA签名
     *
     * @param content      待签名字符串
     * @param privateKey   RSA私钥
     * @return 签名后的字符串
     */
    private static String rsaSign(String content, String privateKey) {
        try {
            // Any failure here, such as a bad key or a missing algorithm, is printed and null is
            // returned, so sign can return null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHM);
            signature.initSign(priKey);
            // Content is hashed as UTF-8, so a verifier must build the same string and use the
            // same encoding.
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
