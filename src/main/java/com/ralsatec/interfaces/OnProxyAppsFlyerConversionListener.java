/*
 * Attribution callbacks: conversion data or its failure text, and app-open attribution data or its
 * failure text.
 */
package com.ralsatec.interfaces;

import java.util.Map;

public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String msg);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String msg);
}
