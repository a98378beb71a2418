// Stand-in for the absent POI fork's org.apache.poi.d.c.d, Apache POI's DirectoryNode: the root
// directory of an OLE2 file; closing it closes the file.
package org.apache.poi.d.c;

import java.io.IOException;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class d {
    public final DirectoryNode node;
    private final POIFSFileSystem fs;

    d(DirectoryNode node, POIFSFileSystem fs) {
        this.node = node;
        this.fs = fs;
    }

    /** Whether the directory holds an entry of this name (POI's hasEntry). */
    public boolean l(String name) {
        return this.node.hasEntry(name);
    }

    public void close() {
        try {
            this.fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
