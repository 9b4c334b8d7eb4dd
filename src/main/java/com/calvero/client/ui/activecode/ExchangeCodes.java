/*
 * Holds the gift-code redemption path, the numeric server result codes that GiftChangeActivity
 * turns into toast messages, and the callback that receives each redemption outcome. Several codes
 * have a legacy or alternate twin that shows the same message.
 */
package com.calvero.client.ui.activecode;

import com.calvero.client.api.callback.GenericCallBack;

public class ExchangeCodes {

    /**
     * This field is static and is overwritten by each setResultCallback call, so the last
     * registered callback receives every later result in the process.
     */
    public static GenericCallBack resultCallback;

    static String exchangePath = "uout/activation/exchange/code";
    static int exchangeErrorCode = 2060;
    static int exchangeErrorCodeLegacy = 10008;
    static int maxTryTimes = 2061;
    static int cbtCodeUsedMax = 10009;
    static int invalidCode = 2062;
    static int invalidCodeLegacy = 10010;
    static int codeUsedMax = 2063;
    static int usedCode = 2064;
    static int exchangeOver = 2065;
    static int exchangeOverLegacy = 10006;
    static int todayUsedMax = 2066;
    static int cannotUseCode = 2067;
    static int exchangeOverAlt = 7001;
    static int exchangeOverAltLegacy = 10007;

    public static void setResultCallback(GenericCallBack callback, String customInfo) {
        resultCallback = callback;
    }
}
