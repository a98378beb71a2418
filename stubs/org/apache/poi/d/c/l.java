// Stand-in for the absent POI fork's org.apache.poi.d.c.l, Apache POI's POIFSFileSystem: opens an
// OLE2 file (com.quaviza.reader.OleDocument looks for an encrypted .pptx package in it).
package org.apache.poi.d.c;

import java.io.File;
import java.io.IOException;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class l {
    private final POIFSFileSystem fs;

    public l(File file) throws IOException {
        this.fs = new POIFSFileSystem(file, true);
    }

    /** The root directory (POI's getRoot). */
    public d b() {
        return new d(this.fs.getRoot(), this.fs);
    }
}
