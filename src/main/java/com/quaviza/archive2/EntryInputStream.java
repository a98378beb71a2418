/*
 * Streams one entry's uncompressed bytes: it takes its own reader from the owning ZipFile, seeks
 * to the entry data, and reads through an optional decrypting layer into a Decompressor. Each read
 * adds to a running CRC32 and byte count. On close it returns the reader to the owner and, for
 * encryption type 1 after a full read, compares the CRC with the header's to catch a wrong
 * password. Read failures and CRC mismatches are reported by setting owner state codes.
 */
package com.quaviza.archive2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;

final class EntryInputStream extends InputStream
{
    public EntryInputStream(ZipFile zipFile, CompressionInfo compressionInfo)
            throws IOException
    {
        owner = zipFile;
        // The reader is registered in the owner's openReaders; close hands it back through
        // releaseReader.
        reader = zipFile.openReader();
        RewindableInputStream rewindableInputStream = reader;
        rewindableInputStream.seekTo((int) compressionInfo.dataOffset);
        crc = new CRC32();
        // Masked to 32 unsigned bits so it compares equal to the masked CRC32 value in close.
        expectedCrc = compressionInfo.crc & 0xffffffffL;
        encrypted = compressionInfo.encrypted;
        if (compressionInfo.encrypted){
            if (compressionInfo.encryptionType == 1){
                // Only this type arms the CRC check in close, where a mismatch is taken as a
                // likely wrong password.
                passwordSuspect = true;
            }
            // Decryption sits between the raw reader and the Decompressor, so bytes are decrypted
            // before they are inflated.
            decrypter = new ZipEntryStream(reader, compressionInfo);
            decompressor = Decompressor.create(decrypter, compressionInfo);
        }else
        {
            decompressor = Decompressor.create(reader, compressionInfo);
        }
        uncompressedSize = compressionInfo.uncompressedSize;
        compressedSize = compressionInfo.compressedSize;
    }

    public final int available()
    {
        return decompressor.available();
    }

    public final int read(byte buffer[], int offset, int length)
            throws CacheException
    {
        int count;
        if(buffer == null)
        {
            throw new NullPointerException();
        }
        // The offset + length < 0 test catches int overflow, e.g. offset 10 with length
        // Integer.MAX_VALUE.
        if(offset < 0 || offset > buffer.length || length < 0 || offset + length > buffer.length || offset + length < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        if(length == 0)
        {
            return 0;
        }
        try
        {
            count = decompressor.read(buffer, offset, length);
            if(count > 0)
            {
                bytesRead += count;
                if(buffer != null && count > 0)
                {
                    crc.update(buffer, offset, count);
                }
            }
        }
        catch(Exception exception)
        {
            // failed stops close from setting lastError to 2. A DataFormatException cause sets
            // owner state 1, a plain IOException state 2, and the exception is rethrown as
            // CacheException.
            failed = true;
            if(exception.getCause() != null && (exception.getCause() instanceof DataFormatException))
            {
                owner.setState(1);
            } else if(exception instanceof IOException)
            {
                owner.setState(2);
            }
            throw new CacheException(exception.getMessage());
        }
        return count;
    }

    public final int read()
            throws IOException
    {
        // Unlike the array read, a failure here propagates as is and leaves owner state unchanged.
        int value = decompressor.read();
        if(value != -1)
        {
            bytesRead++;
            crc.update(value);
        }
        return value;
    }

    public final void close()
            throws CacheException
    {
        if(!closed)
        {
            closed = true;
            // The entry counts as complete only when every uncompressed byte was read; closing
            // after 100 of 400 bytes skips both the lastError update and the CRC check.
            byte complete = 1;
            if(bytesRead != uncompressedSize) {
                complete = 0;
            }
            owner.releaseReader(reader);
            Decompressor.closeQuietly(decompressor);
            if(!failed && complete != 0 && encrypted)
            {
                owner.lastError = 2;
            }

            // The check only runs for a suspected password and a complete read, so an early close
            // never throws.
            long actualCrc = crc.getValue() & 0xffffffffL;
            if(expectedCrc != actualCrc && passwordSuspect && complete != 0)
            {
                owner.setState(1);
                throw new CacheException("invalid CRC for file:- Wrong Password?");
            }
        }

        // These resets run on every call, including repeated ones after closed is set.
        passwordSuspect = false;
        decrypter = null;
        expectedCrc = 0L;
    }

    public final long skip(long count)
            throws IOException
    {
        // Skipped bytes are not added to bytesRead or the CRC, so close's completeness and CRC
        // checks see fewer bytes than were consumed.
        return decompressor.skip(count);
    }

    protected final void finalize()
            throws Throwable
    {
        try
        {
            // Closing from finalize returns the reader to the owner if the caller never closed the
            // stream.
            close();
        }
        finally
        {
            super.finalize();
        }
    }

    private final ZipFile owner;
    private final Decompressor decompressor;
    private boolean closed;
    private final RewindableInputStream reader;
    private boolean failed = false;
    private CRC32 crc = null;
    private long expectedCrc = 0L;
    private boolean passwordSuspect = false;
    private long bytesRead = 0L;
    private long uncompressedSize = 0L;
    private long compressedSize = 0L;
    private boolean encrypted = false;
    private ZipEntryStream decrypter;
}
