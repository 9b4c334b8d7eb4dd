/*
 * Holds the int result codes and English message texts of the client API, grouped in numeric
 * blocks per feature. Every member is static final with a literal, so javac inlines the values
 * into callers; changing one means recompiling the code that uses it.
 */
package com.calvero.client.api.config;

public class ErrorCode {


    /**
     * SUCCESS 200 and FAILED 300 are general results that lie below every feature block, all of
     * which start at 1000 or higher.
     */
    public static final int SUCCESS = 200;

    public static final int FAILED = 300;
    public static final int OTHER_ERROR = 9999;

    /* 初始化 code 1000开始 */
    public static final int INIT_FAILED = 1000;
    public static final String MSG_INIT_FAILED = "Init failed";

    /* 登录 code 1100开始 */
    public static final int LOGIN_FAILED = 1100;
    public static final String MSG_LOGIN_FAILED = "Login failed";

    /**
     * Cancel sits at 1200, outside the 1100 login block, so a range check of 1100 to 1199 would
     * miss it.
     */
    public static final int LOGIN_CANCELED = 1200;

    /* 登出 code 1300开始 */
    public static final int LOGOUT_FAILED = 1300;
    public static final String MSG_LOGOUT_FAILED = "Logout failed";


    /* 分享 code 1600开始 */
    public static final int SHARE_FAILED = 1600;
    public static final int SHARE_CANCLE = 1601;
    public static final int SHARE_APP_NOT_INSTALL = 1602;

    /* 邀请 code 1700开始 */
    public static final String MSG_INVITE_FAILED = "Facebook invite failed";
    public static final int INVITE_FAILED = 1700;
    public static final int INVITE_CANCEL = 1701;

    public static final String MSG_LOGIN_FAILED_BY_EXCEPTION = "Login failed : Please check the network and Google framework versions.";
    /**
     * Numbered 1101, inside the login block, though declared after the invite group.
     */
    public static final int LOGIN_FAILED_BY_EXCEPTION = 1101;
    /* 社交登录 code 1800开始 */
    public static final int LOGIN_FAILED_SOCIAL = 1801;
    /* 局内社交 facebook code 1900开始*/
    public static final String MSG_LOGIN_FAILED_FRIEND = "Facebook login failed for get friend info";
    public static final int LOGIN_FAILED_FRIEND = 1901;


    /* 计费 code 2000开始 */
    public static final int PAY_FAILED = 2000;
    public static final String MSG_PAY_FAILED = "Pay failed";

    /**
     * Pay codes are sparse (2000, 2010, 2060, 2070, 2100, 2110), and the unsupported-goods code
     * below is 8010, far outside this block.
     */
    public static final int PAY_FAILED_CREATE_ORDER_FAILED = 2010;
    public static final String MSG_PAY_FAILED_CREATE_ORDER_FAILED = "Pay failed : Create order failed";

    public static final int PAY_CANCELED = 2100;
    public static final String MSG_PAY_CANCELED = "Pay canceled";

    public static final int TOKEN_INVALID = 2110;

    public static final int PAY_FAILED_CHANNEL_RESPONSE = 2060;

    /* 订单创建过于频繁 */
    public static final int PAY_FAILED_REPEAT = 2070;
    public static final String MSG_PAY_FAILED_REPEAT = "Pay failed : order create too frequently";

    /** 该商品在该渠道不支持 */
    public static final int PAY_FAILED_CHANNEL_NO_GOODS = 8010;
    public static final String MSG_PAY_FAILED_CHANNEL_NO_GOODS = "Pay failed : Incoming goods are not supported in this channel.";


    /**
     * Not every code has a text: FAILED, OTHER_ERROR and LOGIN_CANCELED have no MSG_ partner.
     */
    public static final String MSG_SUCCESS = "Success.";

    public static final int ADS_NOT_READY = 5000;
    public static final String MSG_ADS_NOT_READY = "reward ads not ready";

    public static final int ADS_LOADING = 5010;

    /* 日志文件 */
    public static final int LOGGY_FILE_FAILED = 3003;
    public static final int LOGGY_FILE_EMPTY = 3004;
    public static final int LOG_FILE_INTERVAL = 3005;

    /* 权限申请 */
    public static final int REQUEST_PERMISSION_DONE = 4000;
    public static final int REQUEST_PERMISSION_DOING = 4010;
    public static final int REQUEST_PERMISSION_NOT_ASK_AGAIN_CANCEL = 4020;

    /**
     * User states 4, 3 and -1 form their own small scale, and none of them equals an error code
     * above.
     */
    public static final int USER_STATE_BAND = 4;
    public static final int USER_STATE_LOGOUT = 3;
    public static final int USRE_STATE_UNKNOWN = -1;

}
