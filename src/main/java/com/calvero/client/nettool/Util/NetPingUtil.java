package com.calvero.client.nettool.Util;

import android.net.Uri;
import android.text.TextUtils;

import com.calvero.common.utils.NtsLog;
import com.calvero.common.utils.ThreadPoolUtil;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ping with the system ping command, and the host lookups and parsing around it.
 */
public class NetPingUtil {
    private static final String TAG = "[NetPingUtil]";
    // "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" (Linux) or "round-trip min/avg/max = ..."
    private static final Pattern AVERAGE = Pattern.compile("= *[\\d.]+/([\\d.]+)/");

    /**
     * The IP of a URL's host (or of a bare host name); "" when it can't be resolved.
     */
    public static String resolveIp(String url) {
        try {
            String host = url.contains("://") ? Uri.parse(url).getHost() : url;
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            NtsLog.warnAll(TAG, "resolveIp failed:", url, e.toString());
            return "";
        }
    }

    /**
     * Pings host count times, waiting at most timeoutMs for each reply; the command's output, or
     * the reason it failed. The host is resolved here (the app's own name lookup), not by ping.
     */
    public static String ping(int count, int timeoutMs, String host) {
        String ip = resolveIp(host);
        if (TextUtils.isEmpty(ip)) {
            return "ping " + host + " failed: unknown host";
        }
        Process process = null;
        try {
            int waitSeconds = Math.max(1, timeoutMs / 1000);
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count),
                    "-W", String.valueOf(waitSeconds), ip});
            String out = ThreadPoolUtil.getInstance().callWithTimeout(
                    new StreamReaderTask(process.getInputStream(), "\n"), (long) count * waitSeconds + 2);
            return TextUtils.isEmpty(out) ? "ping " + host + " failed: no reply" : out;
        } catch (Exception e) {
            NtsLog.errorAll(TAG, "ping failed:", host, e.toString());
            return "ping " + host + " failed: " + e;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * The non-empty lines of raw, joined by separator.
     */
    public static String formatResult(String raw, String separator) {
        StringBuilder builder = new StringBuilder();
        if (raw != null) {
            for (String line : raw.split("\\r?\\n")) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(line.trim());
            }
        }
        return builder.toString();
    }

    /**
     * The average round trip in ms from a ping output, or -1 when it has none.
     */
    public static float parseAverage(String result) {
        if (result == null) {
            return -1;
        }
        Matcher matcher = AVERAGE.matcher(result);
        if (matcher.find()) {
            try {
                return Float.parseFloat(matcher.group(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
