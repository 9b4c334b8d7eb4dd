package org.cyritra.bloc.utils;

import java.io.File;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * A file name for cached data about path: the MD5 of the path in lower-case hex.
     */
    public static String hashName(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(path.hashCode());
        }
    }

    public static boolean isFileExists(String path) {
        return !StringUtil.isEmpty(path) && new File(path).isFile();
    }
}
