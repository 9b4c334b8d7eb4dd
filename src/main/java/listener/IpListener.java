package listener;

/**
 * Receives the device's public IP for the network report, or is told to clear it.
 */
public interface IpListener {
    void onIpResolved(String ip);

    void clearIp();
}
