/*
 * Checks NanSafeMath's max and min over double and float arrays and varargs. NaN entries are
 * ignored, an input that is all NaN yields NaN, and a null or empty array throws
 * IllegalArgumentException.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** NanSafeMath skips NaN unless every input is NaN, and refuses an empty or missing array. */
public class NanSafeMathTest {
    @Test
    public void nanIsSkipped() {
        assertEquals(2.0, NanSafeMath.max(new double[]{Double.NaN, 2, 1}), 0);
        assertEquals(1.0, NanSafeMath.min(new double[]{Double.NaN, 2, 1}), 0);
        assertEquals(3f, NanSafeMath.max(3f, Float.NaN, 1f), 0);
        assertEquals(-1.0, NanSafeMath.min(Double.NaN, -1.0), 0);
        assertTrue(Double.isNaN(NanSafeMath.max(Double.NaN, Double.NaN, Double.NaN)));
        assertTrue(Float.isNaN(NanSafeMath.min(new float[]{Float.NaN})));
    }

    @Test
    public void emptyOrNullArrayIsRefused() {
        // Each lambda holds one call that must be refused, so run() must throw; reaching fail()
        // means the call returned normally.
        for (Runnable call : new Runnable[]{() -> NanSafeMath.max(new double[0]), () -> NanSafeMath.min(new float[0]),
                () -> NanSafeMath.max((float[]) null), () -> NanSafeMath.min((double[]) null)}) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException e) {
                // Null and empty arrays carry different messages, so the null case is matched by
                // prefix and the empty case exactly.
                assertTrue(e.getMessage().startsWith("The Array must not be null") || e.getMessage().equals("Array cannot be empty."));
            }
        }
    }
}
