/*
 * Wraps a StreamSource's stream with a 1024-byte buffer and an absolute byte position, and adds
 * little-endian reads and seekTo. Forward reads take from the buffer first, then from the stream.
 * Seeking backward reopens the source and skips forward from zero. Position is the one cursor that
 * skip, seekTo, atEnd and getPosition depend on, so every read path must keep it current.
 */
package com.quaviza.archive2;

import com.quaviza.archive.StreamSource;

import lombok.SneakyThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class RewindableInputStream extends InputStream {
    private final StreamSource source;
    private InputStream stream;
    /**
     * bufferPos is the next unread index in buffer; bufferCount is how many buffered bytes remain
     * from that index.
     */
    private final byte[] buffer;
    private int bufferCount;
    private int bufferPos;
    private int position;

    private RewindableInputStream( StreamSource streamSource, int size ) throws CacheException, FileNotFoundException {
        source = streamSource;
        stream = streamSource.getInputStream();

        if( stream == null ) {
            throw new CacheException( "MyBufferedInputStream:myFileInputStream is null" );
        }

        buffer = new byte[ 1024 ];
        bufferCount = 0;
        bufferPos = 0;
    }

    public RewindableInputStream( StreamSource streamSource ) throws CacheException, FileNotFoundException {
        this( streamSource, 1024 );
    }

    @Override
    public final int available() throws IOException {
        // Counts the bytes still held in the buffer along with those the stream reports.
        return stream.available() + bufferCount;
    }

    public final long length() {
        return source.getSize();
    }

    final int getPosition() {
        return position;
    }

    @Override
    @SneakyThrows
    public final int read( byte[] target, int off, int len ) {
        // Drains buffered bytes first, then requests the rest from the stream. With 3 bytes
        // buffered and len 10, it copies 3 and asks for 7 at off+3. It returns -1 only when
        // neither the buffer nor the stream gave a byte.
        int count = bufferCount < len ? bufferCount : len;

        if( count > 0 ) {
            System.arraycopy( buffer, bufferPos, target, off, count );
            len = len - count;
            bufferCount = bufferCount - count;
            bufferPos = bufferPos + count;
            off = off + count;
        }

        if( len > 0 ) {
            int v = stream.read( target, off, len );

            if( v >= 0 ) {
                count = count + v;
            }
        }

        position += count;
        return count > 0 ? count : -1;
    }

    @Override
    public final int read() throws IOException {
        ++position;

        // The buffer is refilled only when empty, and bufferPos goes back to its start.
        if( bufferCount <= 0 ) {
            bufferPos = 0;
            bufferCount = stream.read( buffer );

            if( bufferCount <= 0 ) {
                return -1;
            }
        }

        --bufferCount;
        // Masking gives an unsigned value from 0 to 255.
        return buffer[ bufferPos++ ] & 255;
    }

    @SneakyThrows
    final int readShortLE() {
        int iB1 = read();
        int iB2 = read();

        if( iB2 < 0 ) {
            throw new CacheException( "unexpected end of file at position " + position );
        }

        // Little-endian: bytes 0x34 then 0x12 give 0x1234.
        return iB1 + ( iB2 << 8 );
    }

    @SneakyThrows
    final int readIntLE() {
        int iB1 = read();
        int iB2 = read();
        int iB3 = read();
        int iB4 = read();

        if( iB4 < 0 ) {
            throw new CacheException( "unexpected end of file at position " + position );
        }

        return iB1 + ( iB2 << 8 ) + ( iB3 << 16 ) + ( iB4 << 24 );

    }

    public final boolean atEnd() {
        return position == source.getSize();
    }

    @Override
    @SneakyThrows
    public final long skip( long len ) {
        // When enough bytes are buffered, the skip stays inside the buffer; otherwise the buffer
        // is dropped and the rest is skipped on the stream.
        if( bufferCount >= len ) {
            bufferCount = ( int ) ( bufferCount - len );
            bufferPos = ( int ) ( bufferPos + len );
            position = ( int ) ( position + len );
            return len;
        }

        long remaining = len - bufferCount;
        bufferCount = 0;
        long skipped = stream.skip( remaining );

        // Fall back to reading when the underlying stream skips less than requested
        while( ( remaining -= skipped ) > 0 ) {
            int read = stream.read( buffer, 0, Math.min( ( int ) remaining, buffer.length ) );

            if( read <= 0 ) {
                break;
            }

            skipped = read;
        }

        // done is the distance actually covered, which is less than len if the stream ended first.
        long done = len - remaining;
        position = ( int ) ( position + done );
        return done;
    }

    @SneakyThrows
    public final void seekTo( int pos ) {
        if( position < pos ) {
            skip( pos - position );
        }
        else {
            // Moving backward reopens the source, resets position to 0 and skips to the target: at
            // 500, seeking 200 reopens the source and skips 200.
            int bytesBack = position - pos;

            if( bytesBack > 0 ) {
                stream.close();

                stream = source.getInputStream();
                bufferCount = 0;
                bufferPos = 0;

                int newPos = position - bytesBack;
                position = 0;
                skip( newPos );
            }
        }
    }

    @Override
    public final void close() throws IOException {
        if( stream != null ) stream.close();
        bufferCount = 0;
    }
}
