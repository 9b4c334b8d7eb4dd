/*
 * Static helpers that convert money between fen (hundredths) and yuan with BigDecimal, so the
 * decimal steps are exact. Blank input yields a zero value; unparsable text throws
 * NumberFormatException everywhere except parseFenToInt.
 */
package com.calvero.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CurrencyUtils {

    private static final int SCALE = 2;
    private static BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * 将以分为单位的字符串转换为int，无法解析时返回0
     */
    public static int parseFenToInt(String fen) {
        // Blankness is tested on trimmed text but parseInt gets the original, so " 12 " returns 0,
        // as do overflow and decimals such as "1.5".
        if (fen == null || fen.trim().length() == 0) {
            return 0;
        }
        int priceInt = 0;
        try {
            priceInt = Integer.parseInt(fen);
        } catch (NumberFormatException e) {
            priceInt = 0;
        }
        return priceInt;
    }

    /**
     * 分转元
     *
     * @param fen
     * @return
     */
    public static String fenToYuan(String fen) {
        if (fen == null || fen.trim().length() == 0)
            return "0.00";
        BigDecimal tempBigger = new BigDecimal(fen);
        // Dividing by 100 always terminates, so divide without a scale cannot throw: "12345" gives
        // 123.45, and "1.5" gives 0.015, which rounds to 0.02.
        tempBigger = tempBigger.divide(HUNDRED);
        return tempBigger.setScale(SCALE, RoundingMode.HALF_UP).toString();
    }


    /**
     * 将金额保留两位小数
     *
     * @param num
     * @return
     */
    public static double roundToTwoDecimals(double num) {
        try {
            // new BigDecimal(double) takes num's exact binary value, so rounding acts on that
            // value; NaN or infinity throw and end in 0.
            BigDecimal bd = new BigDecimal(num);
            BigDecimal setScale = bd.setScale(2, RoundingMode.HALF_UP);
            return null != setScale ? setScale.doubleValue() : 0D;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0D;
    }

    /**
     * 元转分
     *
     * @param yuan
     * @return
     */
    public static String yuanToFen(String yuan) {
        if (yuan == null || yuan.trim().length() == 0)
            return "0";
        BigDecimal tempBigger = new BigDecimal(yuan);
        tempBigger = tempBigger.multiply(HUNDRED);
        // For example, "12.345" becomes 1234.5, which rounds half up to "1235".
        return tempBigger.setScale(0, RoundingMode.HALF_UP).toString();
    }


    /**
     * 元转分
     *
     * @param yuan
     * @return
     */
    public static int yuanToFenInt(String yuan) {
        if (yuan == null || yuan.trim().length() == 0)
            return 0;
        BigDecimal tempBigger = new BigDecimal(yuan);
        tempBigger = tempBigger.multiply(HUNDRED);
        // intValue drops the fraction rather than rounding, so "12.345" gives 1234, and it keeps
        // only the low 32 bits on overflow.
        return tempBigger.intValue();
    }

}
