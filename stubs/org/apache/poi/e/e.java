// Stand-in for the absent POI fork's org.apache.poi.e.e (HexDump); hands on to Apache POI's HexDump.
package org.apache.poi.e;

import org.apache.poi.util.HexDump;

public class e {
    public static String a(byte[] data) {
        return HexDump.toHex(data);
    }
}
