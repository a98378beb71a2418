package com.quaviza.util;

import java.util.HashMap;

/**
 * The zh-CN patterns of the date and time fields; a type without one here takes the default
 * pattern.
 */
public final class ChineseDatePatterns extends HashMap {
    public ChineseDatePatterns() {
        put("datetime1", "yyyy/M/d");
        put("datetime2", "yyyy'年'M'月'd'日'EEEE");
        put("datetime3", "yyyy'年'M'月'd'日'");
        put("datetime4", "yyyy'年'M'月'");
        put("datetime5", "yy'年'M'月'd'日'");
        put("datetime8", "yyyy/M/d H:mm");
        put("datetime9", "yyyy/M/d H:mm:ss");
        put("datetime12", "ah:mm");
        put("datetime13", "ah:mm:ss");
    }
}
