// Stand-in for the absent POI fork's org.apache.poi.d.c.r, Apache POI's OfficeXmlFileException:
// the slideshow stand-in throws it for an OOXML file, in place of POI's exception.
package org.apache.poi.d.c;

public class r extends IllegalArgumentException {
    public r(String message) {
        super(message);
    }

    public r(Throwable cause) {
        super(cause);
    }
}
