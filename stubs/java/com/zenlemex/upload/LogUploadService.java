package com.zenlemex.upload;

import android.util.Log;

import com.zenlemex.bean.AliConfig;
import com.zenlemex.bean.BdcConfig;

import java.util.Map;

/**
 * Stand-in for the BDC log upload service (the hosted log store at BdcConfig's endpoint, with
 * AliConfig's producer settings), a host we lack: each event goes to logcat instead.
 */
public class LogUploadService {
    private final String target;

    public LogUploadService(BdcConfig bdcConfig, AliConfig aliConfig) {
        this.target = bdcConfig.getLogProjectName() + "/" + bdcConfig.getLogStoreName();
        Log.i("LogUploadService", target + " " + aliConfig);
    }

    public void send(Map<String, String> log) {
        Log.i("LogUploadService", target + " <- " + log);
    }
}
