/*
 * Returns the time zone stored for the calling thread, or the JVM default time zone when the
 * calling thread has none.
 */
package com.quaviza.util;

import java.nio.charset.Charset;
import java.util.TimeZone;

public final class TimeZoneHolder {
    private static final ThreadLocal threadZone;

    static {
        TimeZone.getTimeZone("UTC");
        Charset.forName("CP1252");
        threadZone = new ThreadLocal();
        new ThreadLocal();
    }

    public static TimeZone currentTimeZone() {
        final ThreadLocal threadIt = threadZone;
        TimeZone isoTmeZone = (TimeZone)threadIt.get();
        if (isoTmeZone != null) {
            return isoTmeZone;
        }
        return TimeZone.getDefault();
    }
}
