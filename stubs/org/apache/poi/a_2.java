// Stand-in for the absent POI fork's org.apache.poi.a_2, Apache POI's EncryptedDocumentException:
// the slideshow stand-in (org.apache.poi.hslf.c.c) throws it in place of POI's exception.
package org.apache.poi;

public class a_2 extends IllegalStateException {
    public a_2(Throwable cause) {
        super(cause);
    }
}
