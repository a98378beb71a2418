// Stand-in for the absent POI fork's org.apache.poi.e.j (PngUtils); Apache POI's FileMagic knows the
// PNG signature.
package org.apache.poi.e;

import java.util.Arrays;

import org.apache.poi.poifs.filesystem.FileMagic;

public class j {
    public static boolean c(byte[] data, int offset) {
        return data.length - offset >= 8
                && FileMagic.valueOf(Arrays.copyOfRange(data, offset, offset + 8)) == FileMagic.PNG;
    }
}
