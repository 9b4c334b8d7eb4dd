/*
 * Holds one function id in a static field shared by every service subclass; it stays 0 until
 * setFunctionId is called.
 */
package com.calvero.client.core.service;

import com.calvero.common.okhttp.BaseModel;

public class BaseService extends BaseModel {
    private static int functionId;

    protected static int getFunctionId() {
        return functionId;
    }

    public static void setFunctionId(int value) {
        functionId = value;
    }
}
