// Stand-in for the absent POI fork's org.apache.poi.hslf.b.a, Apache POI's
// CorruptPowerPointFileException: the slideshow stand-in throws it in place of POI's exception.
package org.apache.poi.hslf.b;

public class a extends IllegalStateException {
    public a(Throwable cause) {
        super(cause);
    }
}
