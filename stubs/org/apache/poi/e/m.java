// Stand-in for the absent POI fork's org.apache.poi.e.m (StringUtil); hands on to Apache POI's
// StringUtil.
package org.apache.poi.e;

import org.apache.poi.util.StringUtil;

public class m {
    public static String b(byte[] data) {
        return StringUtil.getFromUnicodeLE(data);
    }
}
