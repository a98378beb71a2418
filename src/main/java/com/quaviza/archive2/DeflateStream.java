/*
 * Deflates entry data as raw deflate (nowrap true, so no zlib header or trailer) at the owning
 * ZipWriter's compressionLevel once applyLevel runs; end finishes the compressed data and the
 * totals give the byte counts for the data descriptor.
 */
package com.quaviza.archive2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class DeflateStream extends DeflaterOutputStream
{

    public DeflateStream(ZipWriter zipWriter, OutputStream outputStream)
    {
        super(outputStream, new Deflater(-1, true));
        owner = zipWriter;
    }

    final void applyLevel()
    {
        def.setLevel(owner.compressionLevel);
    }

    public final void end()
            throws IOException
    {
        if(out != null) {
            finish();
        }
    }

    public final void close()
    {
        if(out != null)
        {
            // Freeing the Deflater and clearing out, without closing the wrapped stream, turns
            // later end and close calls into no-ops.
            def.end();
            out = null;
        }
    }

    final int getTotalOut()
    {
        return def.getTotalOut();
    }

    final int getTotalIn()
    {
        return def.getTotalIn();
    }

    private ZipWriter owner;
}
