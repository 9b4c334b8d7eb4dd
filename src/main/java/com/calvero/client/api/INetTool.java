package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.entity.NetMonitorInfo;

/**
 * The network diagnosis tool CALVERO loads (NetToolManager): the game's checks, the SDK's own
 * automatic and manual checks, and the deferred upload of the last report.
 */
public interface INetTool {
    void startNetTool(Context context, NetMonitorInfo netMonitorInfo);

    void setNetMonitorInfo(NetMonitorInfo netMonitorInfo);

    void checkNetSdkAuto(Context context);

    void checkNetSdkManual(Context context, String questionId, String questionMessagesId);

    void uploadNextTime();
}
