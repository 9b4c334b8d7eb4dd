package com.calvero.common.nettool;

/**
 * The outcome of one traceroute: the hop lines, one a line, or the reason it failed.
 */
public class TraceRouteResult {
    private final String result;

    public TraceRouteResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
