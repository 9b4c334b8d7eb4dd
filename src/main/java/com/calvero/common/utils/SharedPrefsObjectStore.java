/*
 * Stores a Java-serialized object as a hex string under a key in a named private SharedPreferences
 * file, and reads it back. saveObject encodes with the local bytesToHex while loadObject decodes
 * with HexUtils.decode, so a round trip needs the two to agree.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefsObjectStore {
  private static String bytesToHex(byte[] bytesValue) {
    if (bytesValue == null) {
      return null;
    } else if (bytesValue.length == 0) {
      return "";
    } else {
      StringBuilder stringBuilder = new StringBuilder(bytesValue.length);
      for (int i = 0; i < bytesValue.length; i++) {
        // Masking with 0xFF gives 0..255, and a value under 16 gets a leading zero, so byte 10
        // becomes "0A" and byte -1 becomes "FF".
        String tmp = Integer.toHexString(bytesValue[i] & 0xFF);
        if (tmp.length() < 2) {
          stringBuilder.append(0);
        }
        stringBuilder.append(tmp.toUpperCase());
      }
      return stringBuilder.toString();
    }
  }

  public static Object loadObject(Context context, String key, String name) {
    Object object = null;
    try {
      SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
      // Null is returned when the key is absent, its value is empty or deserialization fails.
      if (preferences.contains(key)) {
        String saveObject = preferences.getString(key, "");
        if (!TextUtils.isEmpty(saveObject)) {
          byte[] decode = HexUtils.decode(saveObject);
          ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
          ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
          object = objectInputStream.readObject();
        }
      }

    } catch (IOException | ClassNotFoundException e) {
      e.printStackTrace();
    }
    return object;
  }

  public static void saveObject(Context context, Object value, String key, String name) {
    SharedPreferences.Editor editor;
    try {
      SharedPreferences preferences =
          context.getSharedPreferences(name, Context.MODE_PRIVATE);
      editor = preferences.edit();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      // A null value is written as a null reference and loads back as null.
      oos.writeObject(value);
      String angelObjectString = bytesToHex(baos.toByteArray());
      editor.putString(key, angelObjectString);
      // commit writes synchronously. On an IOException nothing is committed and any earlier value
      // under the key stays.
      editor.commit();
    } catch (IOException e) {
      e.printStackTrace();
      Log.e("", "保存obj失败");
    }
  }
}
