package com.wcl.notchfit.core;

import notch.NotchInfo;

/**
 * Stand-in for the notch-fit library's callback, outside code we lack: told the window's notch
 * once it is laid out.
 */
public interface d_2 {

    void onNotchReady(NotchInfo notchInfo);
}
