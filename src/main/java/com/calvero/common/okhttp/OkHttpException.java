/*
 * Checked exception carrying an integer error code and its own message field; Exception's own
 * message stays null.
 */
package com.calvero.common.okhttp;

public class OkHttpException extends Exception {
    private int errorCode;
    private String errorMsg;

    public OkHttpException(int errorCode, String eMsg) {
        this.errorCode = errorCode;
        this.errorMsg = eMsg;

    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
