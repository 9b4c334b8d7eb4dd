/*
 * Produces hex-encoded and raw message digests. digest hashes a string's UTF-8 bytes with any
 * named algorithm, while md5, fileMd5 and md5Bytes fix the algorithm to defaultAlgorithm. Failures
 * are printed and turned into an empty string or null rather than thrown.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

  private static String defaultAlgorithm = "MD5";
  private static final String CHARSET_UTF8 = "UTF-8";

  public static String digest(String message, String algorithm) {
    try {
      MessageDigest digest = MessageDigest.getInstance(algorithm);
      digest.update(message.getBytes("UTF-8"));
      return HexUtils.encode(digest.digest());
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Reached only when the algorithm or charset is unavailable, so callers cannot tell this empty
    // result apart from md5's result for null or empty input.
    return "";
  }

  public static String fileMd5(File file) {
    if (file == null || !file.exists() || file.isDirectory()) {
      return null;
    }
    InputStream inputStream = null;
    byte[] buffer = new byte[1024];
    int len;
    try {
      MessageDigest digest = MessageDigest.getInstance(defaultAlgorithm);
      inputStream = new FileInputStream(file);
      // read returns -1 at end of file, which ends the loop. Each chunk of up to 1024 bytes is fed
      // with its real length, so a short last read adds no stale bytes.
      while ((len = inputStream.read(buffer)) > 0) {
        digest.update(buffer, 0, len);
      }
      return HexUtils.encode(digest.digest());
    } catch (NoSuchAlgorithmException | IOException e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(inputStream);
    }
    return null;
  }

  public static String md5(String message) {
    if (TextUtils.isEmpty(message)) {
      return "";
    }
    return digest(message, defaultAlgorithm);
  }

  public static byte[] md5Bytes(byte[] data, int len) {
    byte[] md5Bytes = null;
    try {
      MessageDigest digest = MessageDigest.getInstance(defaultAlgorithm);

      digest.update(data, 0, len);

      md5Bytes = digest.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return md5Bytes;
  }
}
