// Stand-in for the absent POI fork's org.apache.poi.hslf.b.d, Apache POI's
// OldPowerPointFormatException: the slideshow stand-in throws it in place of POI's exception.
package org.apache.poi.hslf.b;

public class d extends IllegalArgumentException {
    public d(Throwable cause) {
        super(cause);
    }
}
