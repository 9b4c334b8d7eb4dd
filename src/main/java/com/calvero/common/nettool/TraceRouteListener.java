package com.calvero.common.nettool;

/**
 * Progress of one traceroute: each hop line, then either the whole result or the exit code and
 * reason of the failing ping.
 */
public interface TraceRouteListener {
    void onUpdate(String hop);

    void onSuccess(TraceRouteResult result);

    void onFailed(int code, String reason);
}
