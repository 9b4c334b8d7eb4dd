package com.calvero.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The time in the cookie "expires" form (RFC 1123, GMT), e.g. "Thu, 01 Jan 1970 00:00:00 GMT".
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
