// Stand-in for the absent POI fork's org.apache.poi.d.b.h, Apache POI's EncryptionInfo: the
// "EncryptionInfo" stream of an encrypted OOXML package.
package org.apache.poi.d.b;

import java.io.IOException;

import org.apache.poi.d.c.d;
import org.apache.poi.poifs.crypt.EncryptionInfo;

public class h {
    final EncryptionInfo info;

    public h(d root) throws IOException {
        this.info = new EncryptionInfo(root.node);
    }
}
