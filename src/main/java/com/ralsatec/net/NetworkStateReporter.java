package com.ralsatec.net;

import com.ralsatec.analyze.Analytics;

/**
 * Records the network type code ConnectivityReceiver derives: 1 Wi-Fi, 2..13 carrier and generation,
 * -1 none.
 */
public class NetworkStateReporter {
    public static void report(int code) {
        Analytics.trackEvent(null, "u_net_type", String.valueOf(code));
    }
}
