package com.quaviza.archive2;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Writes zip records little-endian, with entry data going straight to the wrapped stream or
 * through a per-entry DeflateStream.
 */
final class ZipWriter extends FilterOutputStream
{
    public ZipWriter(OutputStream outputStream)
    {
        super(outputStream);
        compressionLevel = -1;
        crc = null;
        currentEntry = null;
        deflater = null;
        crc = new CRC32();
    }

    /**
     * The buffer is not reset, so callers can read its size afterwards.
     */
    public final void flushTo(ByteArrayOutputStream bytearrayoutputstream)
            throws IOException
    {
        bytearrayoutputstream.writeTo(out);
    }

    /**
     * Returns 46 plus the name and comment bytes; for example, a 10-byte name without a comment
     * gives 56. With the flag set, it uses tempName and the entry's own crc and sizes instead of
     * the source values.
     */
    public final int writeCentralHeader(ZipEntryInfo zipFileEntry, long l, int i, ByteArrayOutputStream bytearrayoutputstream, boolean flag)
            throws IOException
    {
        byte aobj[];
        int j;
        bytearrayoutputstream.reset();
        String s;
        writeInt(bytearrayoutputstream, zipFileEntry.getVersionMadeBy());
        writeShort(bytearrayoutputstream, zipFileEntry.getVersionNeeded());
        writeShort(bytearrayoutputstream, zipFileEntry.getFlags());
        writeShort(bytearrayoutputstream, i);
        writeShort(bytearrayoutputstream, zipFileEntry.getRelOffset());
        writeInt(bytearrayoutputstream, (long) zipFileEntry.getModDate() << 16 | zipFileEntry.getModTime());
        s = zipFileEntry.getFileName();
        if(flag) {
            s = zipFileEntry.tempName;
        }
        // The name length is the encoded byte count, not the character count.
        if(zipFileEntry.isStrong())
        {
            aobj = s.getBytes("UTF-8");
            j = aobj.length;
        } else
        {
            aobj = s.getBytes("gbk");
            j = aobj.length;
        }
        if(flag) {
            writeInt(bytearrayoutputstream, zipFileEntry.getUnsignedCrc());
        }else {
            writeInt(bytearrayoutputstream, zipFileEntry.getSourceCrc());
        }

        if(flag) {
            writeInt(bytearrayoutputstream, zipFileEntry.getCompressedSize());
        }else {
            writeInt(bytearrayoutputstream, zipFileEntry.getSourceCompressedSize());
        }

        if(flag) {
            writeInt(bytearrayoutputstream, zipFileEntry.getOffset());
        }else {
            writeInt(bytearrayoutputstream, zipFileEntry.getSourceOffset());
        }

        writeShort(bytearrayoutputstream, j);
        writeShort(bytearrayoutputstream, 0);
        writeShort(bytearrayoutputstream, zipFileEntry.getCommentLength());
        writeShort(bytearrayoutputstream, zipFileEntry.getExtraLength());
        // internal file attributes
        writeShort(bytearrayoutputstream, 0);
        // external file attributes
        writeInt(bytearrayoutputstream, 0L);
        // local header offset
        writeInt(bytearrayoutputstream, l);
        bytearrayoutputstream.write(aobj, 0, j);
        j += 46;
        int k;
        if ((k = zipFileEntry.getCommentLength()) > 0)
        {
            byte abyte1[] = zipFileEntry.getComment().getBytes();
            bytearrayoutputstream.write(abyte1, 0, k);
            j += k;
        }
        bytearrayoutputstream.writeTo(out);
        return j;
    }

    /**
     * Reuses the loaded end record's leading fields when present. The count is written twice,
     * followed by the directory size, the offset and a zero comment length.
     */
    public final void writeEndRecord(ZipCentralEntry endRecord, int totalEntries, int i, long l1)
            throws IOException
    {

        if(endRecord != null)
        {
            writeInt(out, endRecord.getOffset());
            writeShort(out, endRecord.getVersionMadeBy());
            writeShort(out, endRecord.getVersionNeeded());
        }else
        {
            writeInt(out, CentralDirectory.ENDSIG);
            writeShort(out, 0);
            writeShort(out, 0);
        }
        writeShort(out, totalEntries);
        writeShort(out, totalEntries);
        // size of central header
        writeInt(out, i);
        writeInt(out, l1);
        writeShort(out, 0);
    }

    /**
     * Mode 0 writes raw bytes. Any other mode deflates and updates the CRC, and is dropped when no
     * entry is begun. Data is always taken from index 0.
     */
    public final void writeData(byte abyte0[], int i, int j, int k)
            throws IOException
    {
        checkBounds(abyte0.length, 0, j);
        if(k == 0)
        {
            out.write(abyte0, 0, j);
            return;
        }
        if(deflater != null)
        {
            deflater.write(abyte0, 0, j);
            crc.update(abyte0, 0, j);
        }
    }

    /**
     * The deflater writes to the wrapped stream directly, because this class's own write always
     * throws.
     */
    public final void beginEntry()
    {
        crc.reset();
        deflater = new DeflateStream(this, out);
        deflater.applyLevel();
    }

    /**
     * Appends a 16-byte descriptor made of the signature, the crc, the compressed size and the
     * uncompressed size.
     */
    public final void finishEntry(CompressionInfo compressionInfo)
            throws IOException
    {
        if(deflater != null) {
            deflater.end();
        }
        compressionInfo.crc = crc.getValue();
        compressionInfo.compressedSize = deflater != null ? deflater.getTotalOut() : 0;
        compressionInfo.uncompressedSize = deflater != null ? deflater.getTotalIn() : 0;
        if(deflater != null) {
            deflater.close();
        }
        deflater = null;
        long entryCrc = compressionInfo.crc;
        long compressedSize = compressionInfo.compressedSize;
        long uncompressedSize = compressionInfo.uncompressedSize;
        // data descriptor signature
        writeInt(out, 134695760L);
        writeInt(out, entryCrc);
        writeInt(out, compressedSize);
        writeInt(out, uncompressedSize);
        crc.reset();
    }

    public final void write(byte abyte0[], int i, int j)
            throws CacheException
    {
        checkBounds(abyte0.length, i, j);
        throw new CacheException("No active entry");
    }

    public final void close()
            throws IOException
    {
        if(deflater != null) {
            deflater.close();
        }
        if(out != null)
        {
            out.close();
            out = null;
        }
    }

    private static void checkBounds(int i, int j, int k)
    {
        // (j | k) < 0 catches either value being negative, and i - j < k avoids the overflow that
        // j + k could cause.
        if((j | k) < 0 || j > i || i - j < k)
        {
            throw new ArrayIndexOutOfBoundsException();
        } else
        {
            return;
        }
    }

    /**
     * Writes the low four bytes and drops higher bits. Example: 0x12345678 is written as 78 56 34
     * 12.
     */
    static long writeInt(OutputStream outputstream, long value)
            throws IOException
    {
        outputstream.write((int)(value & 0xffL));
        outputstream.write((int)(value >> 8) & 0xff);
        outputstream.write((int)(value >> 16) & 0xff);
        outputstream.write((int)(value >> 24) & 0xff);
        return value;
    }

    static int writeShort(OutputStream outputstream, int i)
            throws IOException
    {
        outputstream.write(i & 0xff);
        outputstream.write(i >> 8 & 0xff);
        return i;
    }

    int compressionLevel;
    private CRC32 crc;
    private CompressionInfo currentEntry;
    private DeflateStream deflater;
}
