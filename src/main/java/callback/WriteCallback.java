package callback;

/**
 * Told when a report text has been appended to the report file (also after a failed write).
 */
public interface WriteCallback {
    void onComplete();
}
