/*
 * Provides static helpers for comparing, stringifying and converting objects. These cover Java
 * serialization to and from a hex string through HexUtils, a reflective map of an object's own
 * fields, and copies between boxed and primitive int and long arrays. The private constructor
 * throws, so the class cannot be instantiated, even reflectively.
 */
package com.calvero.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Objects;

public class ObjectUtils {
  private ObjectUtils() {throw new AssertionError();}

  public static <V> int compare(V left, V right) {
    // Nulls sort first: compare(null, 5) is -1, compare(5, null) is 1, and two nulls give 0.
    if (left == null) {
      return right == null ? 0 : -1;
    }
    if (right == null) {
      return 1;
    }
    // The unchecked cast throws ClassCastException when left does not implement Comparable.
    return ((Comparable) left).compareTo(right);
  }

  public static boolean equal(Object left, Object right) {
    return Objects.equals(left, right);
  }

  public static String toStringOrEmpty(Object value) {
    if (value == null) {
      return "";
    }
    String strValue;
    if (value instanceof String) {
      strValue = (String) value;
    } else {
      strValue = value.toString();
    }
    return strValue;
  }

  public static String serialize(Object object) {
    if (object == null) {
      return "";
    }

    String serializedString;
    ByteArrayOutputStream byteArrayOutputStream = null;
    ObjectOutputStream objectOutputStream = null;

    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      // An object that is not Serializable raises NotSerializableException, which is an
      // IOException, so serialize returns "" rather than throwing.
      objectOutputStream.writeObject(object);
      //将byte转十六进制并以字符串的形式输出
      serializedString = HexUtils.encode(byteArrayOutputStream.toByteArray());
    } catch (IOException exception) {
      exception.printStackTrace();
      return "";
    } finally {
      IoUtils.closeOutputQuietly(byteArrayOutputStream);
      IoUtils.closeOutputQuietly(objectOutputStream);
    }
    return serializedString;
  }

  public static HashMap<String, Object> toFieldMap(Object object) {
    HashMap<String, Object> fieldMap = new HashMap<>();
    if (object == null) {
      return fieldMap;
    }

    // getDeclaredFields covers this class's own fields, static ones included, but none inherited
    // from superclasses.
    Field[] fields = object.getClass().getDeclaredFields();
    // The try surrounds the whole loop, so a field that cannot be read ends the scan and the map
    // keeps only the fields read before it.
    try {
      for (Field mField : fields) {
        mField.setAccessible(true);
        fieldMap.put(mField.getName(), mField.get(object));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Drops these two names from the result even when the class declares them.
    fieldMap.remove("serialVersionUID");
    fieldMap.remove("$change");

    return fieldMap;
  }

  public static Object deserialize(String serializerString) {
    if (TextUtils.isEmpty(serializerString)) {
      return null;
    }

    Object deserializedObject;
    ByteArrayInputStream byteArrayInputStream;
    ObjectInputStream objectInputStream = null;
    byte[] buffer = HexUtils.decode(serializerString);
    byteArrayInputStream = new ByteArrayInputStream(buffer);

    try {
      objectInputStream = new ObjectInputStream(byteArrayInputStream);
      // Null is returned for empty input and for any stream or class-lookup failure, so a stored
      // null and a failed read look alike.
      deserializedObject = objectInputStream.readObject();
    } catch (IOException | ClassNotFoundException exception) {
      exception.printStackTrace();
      return null;
    } finally {
      IoUtils.closeQuietly(byteArrayInputStream);
      IoUtils.closeQuietly(objectInputStream);
    }
    return deserializedObject;
  }

  public static int[] toPrimitiveIntArray(Integer[] array) {
    int[] results = new int[array.length];
    for (int i = 0; i < array.length; i++) {
      // Unboxing a null element throws NullPointerException; the conversion has no null handling.
      results[i] = array[i];
    }
    return results;
  }

  public static Integer[] toBoxedIntegerArray(int[] array) {
    Integer[] results = new Integer[array.length];
    for (int i = 0; i < array.length; i++) {
      results[i] = array[i];
    }
    return results;
  }

  public static long[] toPrimitiveLongArray(Long[] array) {
    long[] results = new long[array.length];
    for (int i = 0; i < array.length; i++) {
      results[i] = array[i];
    }
    return results;
  }

  public static Long[] toBoxedLongArray(long[] array) {
    Long[] results = new Long[array.length];
    for (int i = 0; i < array.length; i++) {
      results[i] = array[i];
    }
    return results;
  }
}
