/*
 * A single-method callback handing back an untyped result object for the receiver to cast.
 */
package callback;

public interface Callback {
    void onCall(Object obj);
}
