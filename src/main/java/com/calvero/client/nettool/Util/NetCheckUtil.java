package com.calvero.client.nettool.Util;

import com.calvero.client.nettool.NetToolManager;

import callback.IpCallback;
import listener.IpListener;

/**
 * Feeds the public IP that IpUtil looks up into the running check's report.
 */
public class NetCheckUtil {

    public static void bindManager(final IpListener listener) {
        IpUtil.setCallback(new IpCallback() {
            @Override
            public void onIpResult(String ip) {
                listener.onIpResolved(ip);
            }

            @Override
            public void onIpFailed() {
                listener.clearIp();
            }
        });
    }

    /**
     * Forgets the last check's IP and looks it up again.
     */
    public static void resetState() {
        NetToolManager.getInstance().checkType = "";
        IpUtil.startGetIp();
    }
}
