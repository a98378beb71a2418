/*
 * Lets an ArchiveFile act as a StreamSource by passing getInputStream through to it and reporting
 * its size() as getSize, so it can be reopened and measured.
 */
package com.quaviza.archive2;

import com.quaviza.archive.ArchiveFile;
import com.quaviza.archive.StreamSource;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class SourceStreamAdapter implements StreamSource {
    private ArchiveFile source;

    SourceStreamAdapter( ArchiveFile archive ) {
        source = archive;
    }

    @Override
    public final InputStream getInputStream() throws CacheException, FileNotFoundException {
        return source.getInputStream();
    }

    @Override
    public final long getSize() {
        return source.size();
    }
}
