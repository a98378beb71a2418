/*
 * Maps each field type key to its SimpleDateFormat pattern, filled once by the constructor into
 * this raw map.
 */
package com.quaviza.util;

import java.util.HashMap;

/**
 * SimpleDateFormat patterns of the date and time fields (a:fld type datetime1 to datetime13).
 */
public final class DefaultDatePatterns extends HashMap {
    public DefaultDatePatterns() {
        put("datetime1", "M/d/yyyy");
        put("datetime2", "EEEE, MMMM d, yyyy");
        put("datetime3", "d MMMM yyyy");
        put("datetime4", "MMMM d, yyyy");
        put("datetime5", "d-MMM-yy");
        put("datetime6", "MMMM yy");
        put("datetime7", "MMM-yy");
        put("datetime8", "M/d/yyyy h:mm a");
        put("datetime9", "M/d/yyyy h:mm:ss a");
        // datetime10 and datetime11 use H, a 24-hour clock without a marker; datetime8, 9, 12 and
        // 13 use h with the am/pm marker a.
        put("datetime10", "H:mm");
        put("datetime11", "H:mm:ss");
        put("datetime12", "h:mm a");
        put("datetime13", "h:mm:ss a");
    }
}
