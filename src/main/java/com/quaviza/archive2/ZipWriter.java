/*
 * Writes a zip archive to the wrapped stream in a fixed order: for each entry the caller copies a
 * prepared local header in with flushTo, then either raw stored bytes (writeData mode 0) or bytes
 * deflated between beginEntry and finishEntry, which ends with a data descriptor; then
 * writeCentralHeader per entry and writeEndRecord. All output goes to out directly, since the
 * inherited array write throws. Numbers are written little-endian by writeInt and writeShort, and
 * one CRC32 is shared across the deflated entries and reset between them.
 */
package com.quaviza.archive2;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

final class ZipWriter extends FilterOutputStream
{
    public ZipWriter(OutputStream outputStream)
    {
        super(outputStream);
        // -1 is Deflater.DEFAULT_COMPRESSION; DeflateStream.applyLevel reads this field at each
        // beginEntry.
        compressionLevel = -1;
        crc = null;
        currentEntry = null;
        deflater = null;
        crc = new CRC32();
    }

    public final void flushTo(ByteArrayOutputStream buffer)
            throws IOException
    {
        // writeTo leaves the buffer's contents in place, so callers can still take its size as the
        // header length.
        buffer.writeTo(out);
    }

    /**
     * Returns 46 plus the name and comment bytes; for example, a 10-byte name without a comment
     * gives 56. With useTemp set, it uses tempName and the entry's own crc and sizes instead of
     * the source values.
     */
    public final int writeCentralHeader(ZipEntryInfo zipFileEntry, long localHeaderOffset, int flags, ByteArrayOutputStream buffer, boolean useTemp)
            throws IOException
    {
        byte nameBytes[];
        int length;
        buffer.reset();
        String name;
        writeInt(buffer, zipFileEntry.getSignature());
        writeShort(buffer, zipFileEntry.getVersionMadeBy());
        writeShort(buffer, zipFileEntry.getVersionNeeded());
        writeShort(buffer, flags);
        writeShort(buffer, zipFileEntry.getCompressionMethod());
        // Date fills the high 16 bits and time the low 16.
        writeInt(buffer, (long) zipFileEntry.getModDate() << 16 | zipFileEntry.getModTime());
        name = zipFileEntry.getFileName();
        if(useTemp) {
            name = zipFileEntry.tempName;
        }
        // Strong entries encode the name as UTF-8, others as GBK, and the header records that byte
        // length rather than the character count.
        if(zipFileEntry.isStrong())
        {
            nameBytes = name.getBytes("UTF-8");
            length = nameBytes.length;
        } else
        {
            nameBytes = name.getBytes("gbk");
            length = nameBytes.length;
        }
        if(useTemp) {
            writeInt(buffer, zipFileEntry.getUnsignedCrc());
        }else {
            writeInt(buffer, zipFileEntry.getSourceCrc());
        }

        if(useTemp) {
            writeInt(buffer, zipFileEntry.getCompressedSize());
        }else {
            writeInt(buffer, zipFileEntry.getSourceCompressedSize());
        }

        if(useTemp) {
            writeInt(buffer, zipFileEntry.getUncompressedSize());
        }else {
            writeInt(buffer, zipFileEntry.getSourceUncompressedSize());
        }

        writeShort(buffer, length);
        // Extra field length is 0, and no extra field bytes are written.
        writeShort(buffer, 0);
        writeShort(buffer, zipFileEntry.getCommentLength());
        writeShort(buffer, zipFileEntry.getDiskNumber());
        // internal file attributes
        writeShort(buffer, 0);
        // external file attributes
        writeInt(buffer, 0L);
        // local header offset
        writeInt(buffer, localHeaderOffset);
        buffer.write(nameBytes, 0, length);
        // 46 is the sum of the fixed fields above: seven 4-byte and nine 2-byte fields (28 + 18).
        length += 46;
        int commentLength;
        if ((commentLength = zipFileEntry.getCommentLength()) > 0)
        {
            // The comment bytes use the platform charset, and getCommentLength decides how many of
            // them are written.
            byte commentBytes[] = zipFileEntry.getComment().getBytes();
            buffer.write(commentBytes, 0, commentLength);
            length += commentLength;
        }
        // The whole header is built in the buffer first, then copied out in one call.
        buffer.writeTo(out);
        return length;
    }

    public final void writeEndRecord(ZipCentralEntry endRecord, int totalEntries, int directorySize, long directoryOffset)
            throws IOException
    {

        // Without a stored end record, ENDSIG and zero disk numbers are written.
        if(endRecord != null)
        {
            writeInt(out, endRecord.getSignature());
            writeShort(out, endRecord.getDiskNumber());
            writeShort(out, endRecord.getDirectoryDisk());
        }else
        {
            writeInt(out, CentralDirectory.ENDSIG);
            writeShort(out, 0);
            writeShort(out, 0);
        }
        // The same count goes in as entries on this disk and total entries.
        writeShort(out, totalEntries);
        writeShort(out, totalEntries);
        // size of central header
        writeInt(out, directorySize);
        // directoryOffset is where the central directory begins; the trailing 0 is the comment
        // length, ending a 22-byte record.
        writeInt(out, directoryOffset);
        writeShort(out, 0);
    }

    public final void writeData(byte data[], int offset, int length, int mode)
            throws IOException
    {
        checkBounds(data.length, 0, length);
        // Mode 0 writes stored bytes straight to out; any other mode feeds the deflater and CRC,
        // and writes nothing while no entry is begun.
        if(mode == 0)
        {
            out.write(data, 0, length);
            return;
        }
        if(deflater != null)
        {
            deflater.write(data, 0, length);
            crc.update(data, 0, length);
        }
    }

    public final void beginEntry()
    {
        crc.reset();
        // The DeflateStream writes to out, not to this stream, so compressed bytes bypass the
        // throwing write method.
        deflater = new DeflateStream(this, out);
        deflater.applyLevel();
    }

    public final void finishEntry(CompressionInfo compressionInfo)
            throws IOException
    {
        if(deflater != null) {
            // Totals are read after end finishes the data but before close ends the Deflater.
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
        writeInt(out, CompressionInfo.EXTSIG);
        writeInt(out, entryCrc);
        writeInt(out, compressedSize);
        writeInt(out, uncompressedSize);
        crc.reset();
    }

    public final void write(byte data[], int offset, int length)
            throws CacheException
    {
        // Array writes through the filter path are rejected after the bounds check; data goes only
        // through writeData and the other writers.
        checkBounds(data.length, offset, length);
        throw new CacheException("No active entry");
    }

    public final void close()
            throws IOException
    {
        // Closes a still-open deflater, then out once; a second close does nothing.
        if(deflater != null) {
            deflater.close();
        }
        if(out != null)
        {
            out.close();
            out = null;
        }
    }

    private static void checkBounds(int arrayLength, int offset, int length)
    {
        // (offset | length) < 0 catches either value being negative, and arrayLength - offset <
        // length avoids the overflow that offset + length could cause.
        if((offset | length) < 0 || offset > arrayLength || arrayLength - offset < length)
        {
            throw new ArrayIndexOutOfBoundsException();
        } else
        {
            return;
        }
    }

    static long writeInt(OutputStream outputstream, long value)
            throws IOException
    {
        // Writes the low 32 bits least significant byte first; 0x12345678 becomes 78 56 34 12.
        outputstream.write((int)(value & 0xffL));
        outputstream.write((int)(value >> 8) & 0xff);
        outputstream.write((int)(value >> 16) & 0xff);
        outputstream.write((int)(value >> 24) & 0xff);
        return value;
    }

    static int writeShort(OutputStream outputstream, int value)
            throws IOException
    {
        // Low byte first; 0x0102 becomes 02 01.
        outputstream.write(value & 0xff);
        outputstream.write(value >> 8 & 0xff);
        return value;
    }

    /**
     * Package-visible so DeflateStream can read it in applyLevel.
     */
    int compressionLevel;
    private CRC32 crc;
    private CompressionInfo currentEntry;
    private DeflateStream deflater;
}
