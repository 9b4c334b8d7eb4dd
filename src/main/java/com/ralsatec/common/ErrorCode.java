/*
 * Defines the SDK's fixed error catalogue: each constant bundles a numeric code with a message, a
 * tip and details. Callers either read the raw fields or use the getCodeAndMessage and
 * getCodeAndTip overloads, which first write the whole entry to the debug log. Some message or tip
 * columns hold resource-style names rather than text, and the Context overloads pass them to
 * ResourceUtils.getString. The fields can be changed through setters, and those changes affect
 * every later reader of the same constant.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.ResourceUtils;

public enum ErrorCode {
                        //code    message                                                   tip                              details
    INIT_PROTOCOL         (2110001,   "init() must after IProtocolListener.onAgree()",           "",                                ""    ),
    INIT_ACTIVITY         (2110002,   "init but activity is null",                               "",                                "")   ,
    SAMPLE_ACCOUNT_TIP    (2120001,   "母包登录账号为空",                                                 "账号不能为空",                     ""   ),
    SAMPLE_VIRTUAL_LOGIN_FAILED(2120002,   "测试登录失败",                                     "",                                     ""   ),
    SAMPLE_ENTER_WAIT_LOGIN  (2150001,   "母包未登录之前点击进入游戏按钮",                              "进入游戏失败：用户未登录",                ""   ),
    SAMPLE_CREATE_WAIT_LOGIN  (2150002,   "母包未登录之前点击创建角色按钮",                              "创建角色失败：用户未登录",                ""   ),
    SAMPLE_UP_WAIT_LOGIN  (2150003,   "母包未登录之前点击角色升级按钮",                              "角色升级失败：用户未登录",                ""   ),
    SAMPLE_LOGOUT_FAILED  (2160001,   "测试切换账号失败",                                     "",                                     ""   ),


    LOGIN_TOO_OFTEN           (2120003,   "Login too often.",                                      "",                                ""   ),
    LOGIN_WAIT_INIT           (2120004,   "please wait for init success",                          "",                                ""   ),

    PAY_TOO_OFTEN             (2130001,   "Pay too often.",                                        "",                                ""   ),
    PAY_WAIT_INIT             (2130002,   "please wait for init success",                          "",                                ""   ),
    /**
     * The message here is a resource-style name, so getCodeAndMessage(Context) is the overload
     * that turns it into text; getCodeAndMessage() would return the name itself.
     */
    PAY_WAIT_LOGIN            (2130003,   "hu_text_user_not_login",                                "",                                ""   ),
    SAMPLE_VIRTUAL_PAY_FAILED (2130004,   "支付失败",                                     "",                                     ""   ),
    SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT (2130005,   "请使用测试账号进行支付操作",                "",                                     ""   ),

    /**
     * From here the text sits in the tip column for several rows, so getCodeAndTip(Context) is the
     * matching reader for them.
     */
    INIT_NET_FAILED            (2190001,  "",                                                       "hu_init_fail_tip",                 ""),
    LOGIN_TOKEN_EXPIRE         (2190002,  "",                                                       "hu_text_login_again",              ""),
    NET_ERROR                  (2190003,  "hu_text_network_not_open",                               "",                                 ""),
    ENTER_ACTIVE               (2190004,  "",                                                       "hu_text_please_input_active_code", ""),
    ALL_NET_FAILED             (2190005,  "网络异常：所有服务器轮询完毕并且全部失败",                          "",                                 ""),
    NET_NOT_CONNECT            (2190006,  "",                                                       "hu_text_update_no_network",        ""),
    NO_MEMORY                  (2190007,  "",                                                       "hu_text_update_no_memory",         ""),
    DOWNLOAD_FAILED            (2190008,  "",                                                       "hu_text_update_retry",             "");

   /**
    * Log tag shared by all four logging getters.
    */
   private static final String TAG = "frameLib.ErrorCode";

    /**
     * Not final because the setters below overwrite it; each constant exists once per loaded enum
     * class, so a value written through a setter is what every later caller of that constant
     * reads.
     */
    private int code;    //错误码

    private String message; //错误描述信息

    private String tip; //错误提示信息

    private String details; //错误详情

    /**
     * Enum constructors are implicitly private, so the table above is the only place values are
     * first assigned.
     */
    ErrorCode(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }
    /**
     * get ErrorCode code
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * get ErrorCode details
     * @return details
     */
    public String getDetails() {
        return details;
    }

    /**
     * get ErrorCode message
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * get ErrorCode code and message
     * @return code and message
     */
    public String getCodeAndMessage() {

        // The full record is logged as JSON-shaped text on every call, and the string is
        // concatenated before Log.d runs, whatever the log level.
        Log.d(TAG, "record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}");
        // For INIT_ACTIVITY this returns "init but activity is null(2110002)".
        return message + "(" + code + ")";
    }

    /**
     * get ErrorCode code and the message resolved as a string resource
     * @return code and message
     */
    public String getCodeAndMessage(Context context) {
        // The message field is treated as a resource name and resolved against the given Context;
        // the log record then shows the resolved text instead of the raw field.
        String msg = ResourceUtils.getString(context, message);
        Log.d(TAG, "record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + msg + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}");
        // For NET_ERROR the result is the text resolved from its resource name followed by
        // "(2190003)".
        return msg + "(" + code + ")";
    }

    /**
     * log ErrorCode and get its tip
     * @return tip
     */
    public String getCodeAndTip() {
        // Despite the method name, the code appears only in this log record and is not in the
        // returned value.
        Log.d(TAG, "record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}");
        // Only the raw tip is returned, with no code appended.
        return tip;
    }

    /**
     * log ErrorCode and get its tip resolved as a string resource
     * @return tip
     */
    public String getCodeAndTip(Context context) {
        // The tip is resolved as a resource name, while message and details stay raw in the log
        // record.
        String msg = ResourceUtils.getString(context, tip);
        Log.d(TAG, "record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + msg + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}");
        // Returns the resolved tip text alone, e.g. the text behind "hu_init_fail_tip" for
        // INIT_NET_FAILED.
        return msg;
    }

    /**
     * get ErrorCode tip
     * @return tip
     */
    public String getTip() {
        return tip;
    }

    /**
     * set ErrorCode code
     * @param code code
     */
    public void setCode(int code) {
        // Changes the code of this shared constant for the rest of the process, including the
        // value shown by later getCodeAndMessage calls.
        this.code = code;
    }

    /**
     * set ErrorCode details
     * @param details details
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * set ErrorCode message
     * @param message message
     */
    public void setMessage(String message) {
        // Replacing the message also changes what the Context overload resolves, since it looks up
        // whatever name this field holds at the time of the call.
        this.message = message;
    }

    /**
     * set ErrorCode tip
     * @param tip tip
     */
    public void setTip(String tip) {
        this.tip = tip;
    }
}
