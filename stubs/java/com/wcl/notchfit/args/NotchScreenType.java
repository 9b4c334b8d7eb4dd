package com.wcl.notchfit.args;

/**
 * Stand-in for the notch-fit library's screen types, outside code we lack: how the activity's
 * window meets a display cutout.
 */
public enum NotchScreenType {
    /** The window fills the screen, the cutout's edge included. */
    FULL_SCREEN
}
