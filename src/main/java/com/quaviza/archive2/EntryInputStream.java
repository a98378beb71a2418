package com.quaviza.archive2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;

/**
 * Reads one entry through decryption, when set, and decompression, counting bytes and CRC so close
 * can check them.
 */
final class EntryInputStream extends InputStream
{
    public EntryInputStream(ZipFile zipFile, CompressionInfo compressionInfo)
            throws IOException
    {
        owner = zipFile;
        reader = zipFile.openReader();
        RewindableInputStream rewindableInputStream = reader;
        rewindableInputStream.seekTo((int) compressionInfo.dataOffset);
        crc = new CRC32();
        // Masked to 32 bits to match CRC32.getValue().
        expectedCrc = compressionInfo.crc & 0xffffffffL;
        encrypted = compressionInfo.encrypted;
        if (compressionInfo.encrypted){
            // Only encryption type 1 turns a CRC mismatch at close into a wrong-password error.
            if (compressionInfo.encryptionType == 1){
                passwordSuspect = true;
            }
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

    public final int read(byte abyte0[], int i, int j)
            throws CacheException
    {
        int k;
        if(abyte0 == null)
        {
            throw new NullPointerException();
        }
        if(i < 0 || i > abyte0.length || j < 0 || i + j > abyte0.length || i + j < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        if(j == 0)
        {
            return 0;
        }
        try
        {
            k = decompressor.read(abyte0, i, j);
            if(k > 0)
            {
                bytesRead += k;
                if(abyte0 != null && k > 0)
                {
                    crc.update(abyte0, i, k);
                }
            }
        }
        catch(Exception exception)
        {
            failed = true;
            // Inflater data errors set state 1 and other IOExceptions set state 2. Every failure
            // marks the stream as failed.
            if(exception.getCause() != null && (exception.getCause() instanceof DataFormatException))
            {
                owner.setState(1);
            } else if(exception instanceof IOException)
            {
                owner.setState(2);
            }
            throw new CacheException(exception.getMessage());
        }
        return k;
    }

    public final int read()
            throws IOException
    {
        int i = decompressor.read();
        if(i != -1)
        {
            bytesRead++;
            crc.update(i);
        }
        return i;
    }

    public final void close()
            throws CacheException
    {
        if(!closed)
        {
            closed = true;
            byte byte0 = 1;
            // The CRC is checked only when every expected byte was read; a partly read stream
            // closes without a check.
            if(bytesRead != uncompressedSize) {
                byte0 = 0;
            }
            owner.releaseReader(reader);
            Decompressor.closeQuietly(decompressor);
            // lastError 2 records a complete, error-free read of an encrypted entry.
            if(!failed && byte0 != 0 && encrypted)
            {
                owner.lastError = 2;
            }

            long l = crc.getValue() & 0xffffffffL;
            if(expectedCrc != l && passwordSuspect && byte0 != 0)
            {
                owner.setState(1);
                throw new CacheException("invalid CRC for file:- Wrong Password?");
            }
        }

        // These run on every call, so a second close only repeats them.
        passwordSuspect = false;
        decrypter = null;
        expectedCrc = 0L;
    }

    public final long skip(long l)
            throws IOException
    {
        return decompressor.skip(l);
    }

    /**
     * Releases the reader of a stream that was never closed. An exception from close here is
     * ignored by the finalizer.
     */
    protected final void finalize()
            throws Throwable
    {
        try
        {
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
