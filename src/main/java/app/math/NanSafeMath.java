/*
 * Computes the minimum or maximum of double or float values while skipping NaN, so a NaN result
 * comes out only when every input is NaN. The three-argument and array forms are built on the
 * two-argument form for the same type. The array forms reject a null or empty array through
 * commons-lang Validate, which throws IllegalArgumentException, and then fold the pairwise method
 * over the elements.
 */
package app.math;

import org.apache.commons.lang3.Validate;

public class NanSafeMath {
  /**
   * A NaN argument is dropped in favour of the other one; when both are NaN, n2 is returned and
   * the result is NaN.
   */
  public static double max(double n1, double n2) {
    if (Double.isNaN(n1)) {
      return n2;
    }
    if (Double.isNaN(n2)) {
      return n1;
    }
    // Math.max also ranks 0.0 above -0.0, so max(-0.0, 0.0) gives 0.0.
    return Math.max(n1, n2);
  }

  public static double max(double n1, double n2, double n3) {
    return max(max(n1, n2), n3);
  }

  public static double max(double... array) {
    // The null check has to come first: with the two checks swapped, a null array would throw
    // NullPointerException from array.length instead of the Validate message.
    Validate.isTrue(array != null, "The Array must not be null");
    Validate.isTrue(array.length != 0, "Array cannot be empty.");
    
    // Finds and returns max
    double max = array[0];
    for (int i = 1; i < array.length; i++) {
      // A NaN seed heals on the next element: {NaN, 3, 1} becomes max(3, NaN) = 3, then max(1, 3)
      // = 3.
      max = max(array[i], max);
    }

    return max;
  }

  public static float max(float n1, float n2) {
    if (Float.isNaN(n1)) {
      return n2;
    }
    if (Float.isNaN(n2)) {
      return n1;
    }
    return Math.max(n1, n2);
  }

  public static float max(float n1, float n2, float n3) {
    return max(max(n1, n2), n3);
  }

  public static float max(float... array) {
    Validate.isTrue(array != null, "The Array must not be null");
    Validate.isTrue(array.length != 0, "Array cannot be empty.");
    
    // Finds and returns max
    float max = array[0];
    for (int i = 1; i < array.length; i++) {
      max = max(array[i], max);
    }

    return max;
  }

  public static double min(double n1, double n2) {
    if (Double.isNaN(n1)) {
      return n2;
    }
    if (Double.isNaN(n2)) {
      return n1;
    }
    return Math.min(n1, n2);
  }

  public static double min(double n1, double n2, double n3) {
    return min(min(n1, n2), n3);
  }

  public static double min(double... array) {
    Validate.isTrue(array != null, "The Array must not be null");
    Validate.isTrue(array.length != 0, "Array cannot be empty.");
    
    // Finds and returns min
    double min = array[0];
    for (int i = 1; i < array.length; i++) {
      // As with max, a NaN in the running value is replaced by the next non-NaN element.
      min = min(array[i], min);
    }

    return min;
  }

  public static float min(float n1, float n2) {
    if (Float.isNaN(n1)) {
      return n2;
    }
    if (Float.isNaN(n2)) {
      return n1;
    }
    return Math.min(n1, n2);
  }

  public static float min(float n1, float n2, float n3) {
    return min(min(n1, n2), n3);
  }

  public static float min(float... array) {
    Validate.isTrue(array != null, "The Array must not be null");
    Validate.isTrue(array.length != 0, "Array cannot be empty.");
    
    // Finds and returns min
    float min = array[0];
    for (int i = 1; i < array.length; i++) {
      min = min(array[i], min);
    }

    return min;
  }
}
