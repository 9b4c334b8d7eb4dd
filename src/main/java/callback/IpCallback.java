package callback;

/**
 * Result of the public IP lookup (nettool IpUtil).
 */
public interface IpCallback {
    void onIpResult(String ip);

    void onIpFailed();
}
