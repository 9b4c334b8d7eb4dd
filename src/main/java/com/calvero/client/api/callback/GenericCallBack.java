package com.calvero.client.api.callback;

/**
 * One result callback for the SDK's open calls: a result code, the caller's custom info and the
 * call's data.
 */
public interface GenericCallBack {

    void onGenericCallBack(int code, String customInfo, Object data);
}
