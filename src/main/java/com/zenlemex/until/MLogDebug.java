/*
 * Writes a bannered title and info only when debug mode is on, each level under its own tag.
 */
package com.zenlemex.until;

import android.util.Log;

import com.zenlemex.common.ConfigSDK;

public class MLogDebug {

	/**
	 * Read once when the class loads, so later debug-mode changes are not seen.
	 */
	private static boolean isDebug = ConfigSDK.instance().getDebugMode();

	// 错误更改
	public static void error(String sTitle, String sInfo) {
		if (isDebug) {
			Log.e("ERROR", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
	}

	// 成功提示
	public static void success(String sTitle, String sInfo) {
		if (isDebug) {
			// All three levels use error priority, and only the tag differs.
			Log.e("SUCCESS", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
	}

	// 警告提示
	public static void warning(String sTitle, String sInfo) {
		if (isDebug) {
			Log.e("WARNING", "BDCSDK----------------------------------\n" + sTitle + "\n" +sInfo);
		}
	}
}
