package com.calvero.common.nettool;

import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ShellUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute with the system ping: one "ping -c 1 -t TTL" per hop, TTL 1 up to MAX_HOPS, until
 * the host itself answers. A router that drops the probe gives a "*" hop.
 */
public class TraceRoute {

    public static final TraceRoute INSTANCE = new TraceRoute();

    private static final String TAG = "[TraceRoute]";
    private static final int MAX_HOPS = 30;
    // ping's exit codes: 0 replied, 1 no reply (also "Time to live exceeded"); others are errors
    // such as an unknown host (2) or no ping at all (127 from the shell).
    private static final int PING_NO_REPLY = 1;
    // "From 10.0.0.1 icmp_seq=1 Time to live exceeded", "64 bytes from 1.2.3.4: icmp_seq=1 ..."
    private static final Pattern FROM = Pattern.compile("[Ff]rom (.+?):? icmp_seq");
    private static final Pattern TIME = Pattern.compile("time=([\\d.]+ ?ms)");

    private TraceRoute() {
    }

    /**
     * With async the trace runs on its own thread and null is returned; otherwise the result is
     * returned as well as reported.
     */
    public TraceRouteResult traceRoute(final String host, boolean async,
                                       final TraceRouteListener listener) {
        if (async) {
            new Thread(() -> trace(host, listener), "traceroute").start();
            return null;
        }
        return trace(host, listener);
    }

    private TraceRouteResult trace(String host, TraceRouteListener listener) {
        StringBuilder hops = new StringBuilder();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            ShellUtils.ShellResult shell = ShellUtils.getInstance().execCommands(
                    new String[]{"ping -c 1 -W 1 -t " + ttl + " " + host});
            int code = shell.getReturnCode();
            String out = shell.getSuccessMsg() == null ? "" : shell.getSuccessMsg();
            if (code != 0 && code != PING_NO_REPLY) {
                String reason = shell.getErrorMsg() == null || shell.getErrorMsg().isEmpty()
                        ? "ping failed" : shell.getErrorMsg().trim();
                NtsLog.errorAll(TAG, host, "code:" + code, reason);
                if (listener != null) {
                    listener.onFailed(code, reason);
                }
                return new TraceRouteResult(reason);
            }
            Matcher from = FROM.matcher(out);
            Matcher time = TIME.matcher(out);
            String hop = ttl + "  " + (from.find() ? from.group(1) : "*")
                    + (time.find() ? "  " + time.group(1) : "");
            hops.append(hop).append('\n');
            if (listener != null) {
                listener.onUpdate(hop);
            }
            // Only the host's own echo reply says "bytes from"; a router says "From".
            if (code == 0 && out.contains("bytes from")) {
                break;
            }
        }
        TraceRouteResult result = new TraceRouteResult(hops.toString());
        if (listener != null) {
            listener.onSuccess(result);
        }
        return result;
    }
}
