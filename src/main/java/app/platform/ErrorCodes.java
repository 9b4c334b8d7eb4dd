/*
 * Groups integer status codes and fixed English error messages used across the app. Positive four-
 * and five-digit codes, a zero success code and negative codes are declared in separate blocks.
 * The message strings stand apart, and nothing in this class ties a message to a code. Every field
 * is public static final with a constant initializer, so the compiler inlines these values into
 * code that reads them, and a changed value only reaches that code after it is recompiled.
 */
package app.platform;

/**
 * 类描述：APP通用基础错误码
 */
public class ErrorCodes {

    /**
     * Declaration order is not numeric order: 1022 sits between 1004 and 1005, and 1101 comes
     * last. Anything that relies on order must sort by value.
     */
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1022 = 1022;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1006 = 1006;
    public static final int ERROR_CODE_1007 = 1007;
    public static final int ERROR_CODE_1008 = 1008;
    public static final int ERROR_CODE_1009 = 1009;
    public static final int ERROR_CODE_1011 = 1011;
    public static final int ERROR_CODE_1029 = 1029;
    public static final int ERROR_CODE_1033 = 1033;
    public static final int ERROR_CODE_4003 = 4003;
    public static final int ERROR_CODE_2017 = 2017;
    public static final int ERROR_CODE_2018 = 2018;
    public static final int ERROR_CODE_5000 = 5000;
    public static final int ERROR_CODE_6008 = 6008;
    public static final int ERROR_CODE_6004 = 6004;
    public static final int ERROR_CODE_4015 = 4015;
    public static final int ERROR_CODE_10012 = 10012;
    public static final int ERROR_CODE_10015 = 10015;
    public static final int ERROR_CODE_1101 = 1101;

    /**
     * These are fixed English strings with no placeholders, so a message carries no detail from
     * the failure itself.
     */
    public static final String NETWORK_UNAVAILABLE_MESSAGE = "Please check your network!";
    public static final String EMPTY_RESPONSE_MESSAGE = "The response data is empty!";
    public static final String CLIENT_ERROR_MESSAGE = "Client Error!";
    public static final String SERVER_CONNECTION_ERROR_MESSAGE = "Server Connection Error!";
    public static final String SERVER_RESPONSE_FAILURE_MESSAGE = "Server Connection Response Failure!";
    public static final String RESPONSE_IO_ERROR_MESSAGE = "Response IO Error!";

    /**
     * Zero means success. GENERAL_ERROR_CODE (-1) and UNKNOWN_ERROR_CODE (-1000) are distinct
     * values, so a check for one does not match the other.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int UNKNOWN_ERROR_CODE = -1000;
    public static final int GENERAL_ERROR_CODE = -1;
    /**
     * The remaining negative codes are named only by their value.
     */
    public static final int CODE_MINUS_2 = -2;
    public static final int CODE_MINUS_3 = -3;
    public static final int CODE_MINUS_200 = -200;
    public static final int CODE_MINUS_300 = -300;
    public static final int CODE_MINUS_500 = -500;
    public static final int CODE_MINUS_301 = -301;
    public static final int CODE_MINUS_302 = -302;
    public static final int CODE_MINUS_400 = -400;
    public static final int CODE_MINUS_4 = -4;
}
