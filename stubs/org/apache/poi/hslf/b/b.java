// Stand-in for the absent POI fork's org.apache.poi.hslf.b.b, Apache POI's
// EncryptedPowerPointFileException: the slideshow stand-in throws it in place of POI's exception.
package org.apache.poi.hslf.b;

public class b extends org.apache.poi.a_2 {
    public b(Throwable cause) {
        super(cause);
    }
}
