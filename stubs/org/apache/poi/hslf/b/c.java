// Stand-in for the absent POI fork's org.apache.poi.hslf.b.c, Apache POI's HSLFException: the
// slideshow stand-in throws it in place of POI's exception, and the picture classes wrap their
// failures in it.
package org.apache.poi.hslf.b;

public class c extends RuntimeException {
    public c(Throwable cause) {
        super(cause);
    }
}
