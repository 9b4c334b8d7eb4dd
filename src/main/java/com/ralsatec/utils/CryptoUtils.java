package com.ralsatec.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

/**
 * The encrypted-config path of ConfigLoader. Its key comes from native code this build lacks, so
 * no encrypted config can be read; configs ship as plain XML.
 */
public class CryptoUtils {
    public static byte[] makeKey(String material) {
        return material == null ? new byte[0] : material.getBytes(Charset.forName("UTF-8"));
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key for the encrypted config");
    }
}
