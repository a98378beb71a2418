/*
 * Limits reads from an underlying stream to the limit held by a CompressionInfo. Position counts
 * the bytes consumed, so reads, skips and available all measure against the same remainder: limit
 * minus position.
 */
package com.quaviza.archive2;

import java.io.IOException;
import java.io.InputStream;

public final class BoundedInputStream extends Decompressor {
    private final CompressionInfo info;
    private int position;
    private final InputStream stream;

    public BoundedInputStream( InputStream source, CompressionInfo compressionInfo ) {
        info = compressionInfo;
        stream = source;
    }

    @Override
    public final int read( byte[] buffer, int off, int len ) throws IOException {
        // A request larger than the remainder is cut down to it. A remainder of zero means the
        // limit is reached, so -1 ends the stream: with limit 100 and position 100, read returns
        // -1.
        if( len > info.limit - position ) {
            if( ( len = info.limit - position ) == 0 ) {
                return -1;
            }
        }

        int count = stream.read( buffer, off, len );
        // Only positive counts advance position, so a -1 from the source leaves it unchanged.
        if( count > 0 ) {
            position += count;
        }
        return count;
    }

    @Override
    public final int read() throws IOException {
        if( position < info.limit ) {
            ++position;
            return stream.read();
        }
        else {
            return -1;
        }
    }

    @Override
    public final int available() {
        return info.limit - position;
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }

    @Override
    public final long skip( long len ) throws IOException {
        if( len < 0L ) {
            throw new IOException( "NoCompressionDecompressor:skip err" );
        }
        else {
            // The skip is clamped to the remainder, and position then moves by what the source
            // actually skipped.
            if( len > info.limit - position ) {
                len = info.limit - position;
            }

            long skipped = stream.skip( len );
            position += (int) skipped;
            return skipped;
        }
    }
}
