/*
 * Keeps the entry list of one zip read from its central directory, hands out entry input streams
 * over readers it tracks, and saves a changed copy. Saving copies each entry's local header and
 * compressed bytes unchanged, except entries with a non-empty source file, which are re-deflated
 * from that file and followed by a data descriptor. Temp-named copies and one pending file can be
 * appended before a new central directory and end record. load must succeed before getEntry or
 * getInputStream work, and results are reported as int codes and through setState and lastError.
 */
package com.quaviza.archive2;

import android.text.TextUtils;

import com.quaviza.archive.StreamSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Reads and writes the contents of a zip archive.
 */
public final class ZipFile {

    /**
     * Starts as a CaseInsensitiveMap, but loadEntries replaces it with the map
     * CentralDirectory.read returns, and later lookups follow that map's key rules.
     */
    private LinkedHashMap entries = new CaseInsensitiveMap(this);
    /**
     * getEntry throws while this is false, and clearing it makes the next loadEntries reread the
     * directory.
     */
    private boolean open = false;
    private boolean cleared = false;

    private final StreamSource source;
    private ZipCentralEntry endRecord = null;
    /**
     * Readers from openReader stay here until releaseReader removes them or closeAllReaders closes
     * them.
     */
    private final Queue openReaders = new LinkedList();
    private String password = "";

    private String pendingFile = "";
    private String pendingName = "";
    /**
     * Set after writeArchive writes the file. writeArchive returns -2 until reload or
     * setEntrySource clears it by reloading.
     */
    private boolean dirty = false;

    // zip status
    private int state = 5;
    /**
     * Read by callers through getStatus(1); setState and EntryInputStream also write it.
     */
    public int lastError = 1;

    /**
     * Creates a zip backed by the given stream source.
     */
    public ZipFile(StreamSource streamSource) {
        source = streamSource;
        open = false;
    }

    /**
     * A live view of the current map: loadEntries clears the old map before replacing it, so a
     * view held across a reload becomes empty.
     */
    public final Collection getEntries() {
        return entries.values();
    }

    public final int load() {
        return loadEntries();
    }

    /**
     * Reads the zip entries from the central directory unless they are already loaded.
     *
     * @return 8 when the entries are loaded, 7 when reading failed
     */
    private int loadEntries() {
        // An already loaded map is reused; reload, setEntrySource and writeArchive clear open
        // first to force a reread.
        if (open) {
            return 8;
        }

        RewindableInputStream reader = null;
        try {
            // Set before reading and cleared again in the catch, so a failed load can be retried.
            open = true;
            reader = openReader();
            reader.seekTo(0);

            entries.clear();
            cleared = true;
            CentralDirectory directory = new CentralDirectory();
            // reads the entry map from the central directory
            entries = directory.read(reader);
            // Kept so writeEndRecord can reuse its signature and disk numbers when saving.
            endRecord = directory.endRecord;
            setState(0);
        } catch (Exception ex) {
            // Any exception from opening or parsing sets state 7 and lastError 1.
            setState(7);
            open = false;
            lastError = 1;
            return 7;
        } finally {
            closeQuietly(reader);
        }
        return 8;
    }

    /**
     * Closing errors are printed and swallowed, so cleanup in finally blocks cannot replace the
     * method's result.
     */
    private synchronized void closeQuietly(RewindableInputStream reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Opens a new reader over the source and keeps track of it
     */
    final synchronized RewindableInputStream openReader()
            throws CacheException, FileNotFoundException {
        // Every call opens a new stream over source; the caller closes it and either releases it
        // or leaves it for closeAllReaders.
        RewindableInputStream readerStream = new RewindableInputStream(source);
        openReaders.add(readerStream);
        return readerStream;
    }

    /**
     * Removes a reader from the open readers
     *
     * @param inputStream the reader to remove
     */
    final synchronized void releaseReader(RewindableInputStream inputStream) {
        // Removing a reader that was never registered or was already removed does nothing.
        if (openReaders.contains(inputStream)) {
            openReaders.remove(inputStream);
        }
    }

    /**
     * Closes all the open readers and releases the references
     */
    final void closeAllReaders() {
        // Polls until the queue is empty, closing each reader; an IOException from one is printed
        // and the rest are still closed.
        do {
            Object obj = openReaders.poll();
            if (obj != null) {
                try {
                    ((RewindableInputStream) obj).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        } while (true);
        openReaders.clear();
    }

    /**
     * Closes the Zip, closes all open readers and clears the entries
     */
    public final synchronized void close() {
        // State 9 makes later save calls return -3; with the map empty and open still set,
        // getEntry returns null afterwards.
        state = 9;
        closeAllReaders();
        entries.clear();
    }

    /**
     * Writes the stored entry's local header into outputStream under its own name (useTemp false).
     */
    private void writeEntry(ByteArrayOutputStream outputStream, RewindableInputStream reader, CompressionInfo compressionInfo, ZipEntryInfo entry, boolean reUse)
            throws IOException {
        writeEntryData(outputStream, reader, compressionInfo, entry, reUse, false);
    }

    /**
     * Reads the local header at compressionInfo.headerOffset. With a buffer, zero or negative crc
     * and sizes are filled from the central entry and a rebuilt header replaces the buffer's
     * contents; without one, a header with bit 3 set and zero crc and sizes is read again at the
     * end of its data, where bit 3 places the data descriptor.
     */
    private static void writeEntryData(ByteArrayOutputStream outputStream, RewindableInputStream reader, CompressionInfo compressionInfo, ZipEntryInfo entry, boolean reUse, boolean useTemp)
            throws IOException {
        reader.seekTo((int) compressionInfo.headerOffset);
        compressionInfo.readHeader(reader);
        if (outputStream != null) {
            if (compressionInfo.crc <= 0L) {
                compressionInfo.crc = entry.getUnsignedCrc();
            }
            if (compressionInfo.compressedSize <= 0) {
                compressionInfo.compressedSize = (int) entry.getCompressedSize();
            }
            if (compressionInfo.uncompressedSize <= 0) {
                compressionInfo.uncompressedSize = (int) entry.getUncompressedSize();
            }
            // The buffer is reset so it holds only this header, whose size callers take as
            // startOffset.
            outputStream.reset();
            compressionInfo.writeHeader(outputStream, reUse, useTemp);
        } else if (compressionInfo.crc == 0L && compressionInfo.compressedSize == 0 && compressionInfo.uncompressedSize == 0 && 8 == (compressionInfo.flags & 8)) {
            // E.g. dataOffset 120 and compressed size 500 seek to 620.
            int dataEndOffset = (int) (compressionInfo.dataOffset + entry.getCompressedSize());
            reader.seekTo(dataEndOffset);
            compressionInfo.readHeader(reader);
        }
    }

    /**
     * The local header offset comes from getLocalHeaderOffset. An IOException is only logged, and
     * the partly filled header is still returned for openEntryStream to check.
     */
    private CompressionInfo readLocalHeader(ZipEntryInfo entry)
            throws CacheException, FileNotFoundException {
        CompressionInfo header = new CompressionInfo();
        RewindableInputStream reader = openReader();
        try {
            long headerOffset = entry.getLocalHeaderOffset();
            reader.seekTo((int) headerOffset);
            header.readHeader(reader);
            // openEntryStream requires dataOffset to lie more than 4 bytes past this offset.
            header.headerOffset = headerOffset;
            // A local header with bit 3 set can carry zero crc and sizes; the central entry's
            // values fill them in.
            if (header.crc <= 0L) {
                header.crc = entry.getUnsignedCrc();
            }
            if (header.compressedSize <= 0) {
                header.compressedSize = (int) entry.getCompressedSize();
            }
            if (header.uncompressedSize <= 0) {
                header.uncompressedSize = (int) entry.getUncompressedSize();
            }
            // The password applyPassword put on the entry travels with the header into
            // EntryInputStream's decrypter.
            header.password = entry.getPassword();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return header;
    }

    /**
     * Reloads a zip if it is changed before
     */
    public final synchronized void reload() {
        // Rereads only after a save or when nothing is loaded; otherwise the current map is kept.
        if (dirty || !open) {
            dirty = false;
            open = false;
            loadEntries();
        }
    }

    /**
     * Reloads the entries if the zip was written, then passes the path to the named entry.
     *
     * @param entryName  name of the entry
     * @param sourcePath file whose contents replace the entry's data when the zip is saved
     */
    public final synchronized void setEntrySource(String entryName, String sourcePath) {
        try {
            // A save leaves dirty set; rereading first replaces the map that save worked on before
            // the source is attached.
            if (dirty) {
                dirty = false;
                open = false;
                loadEntries();
            }
            ZipEntryInfo dirEntry = getEntry(entryName);
            if (dirEntry != null) {
                // An unknown name throws inside getEntry and is only printed.
                dirEntry.initFromFile(sourcePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the crc of the stored local header against the entry.
     *
     * @return true if the entry is modified or could not be read
     */
    private boolean needsRewrite(RewindableInputStream inputStream, CompressionInfo compressionInfo, ZipEntryInfo zipFileEntry) {
        // reset and a fresh headerOffset let one CompressionInfo be reused across entries.
        compressionInfo.reset();
        compressionInfo.headerOffset = zipFileEntry.getLocalHeaderOffset();
        try {
            writeEntryData(null, inputStream, compressionInfo, zipFileEntry, false, false);
            return compressionInfo.crc != zipFileEntry.getCrc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the archive with all its entries to the given path
     */
    private synchronized int writeArchive(String zipPath)
            throws IOException {

        // Directory entries that hasDirectory made up from a name prefix were never read from the
        // central directory and have no local header, so they are dropped before writing.
        entries.values().removeIf(entry -> ((ZipEntryInfo) entry).getSignature() != (int) CentralDirectory.CENSIG);
        Collection<ZipEntryInfo> entryInfos = entries.values();
        // Returns -2 when no entries remain or dirty is still set from the last save.
        if (entryInfos.size() == 0 || dirty) {
            return -2;
        }

        boolean bFound = false;
        LinkedHashMap entryMap = null;
        RewindableInputStream reader = openReader();
        CompressionInfo compressionInfo = new CompressionInfo();

        // Stops at the first entry with a usable source file whose stored crc differs; entries
        // without such a file are not checked.
        for (ZipEntryInfo zipFileEntry : entryInfos) {
            if (zipFileEntry.hasSource() && isNonEmptyFile(zipFileEntry.getSourcePath())) {
                bFound = needsRewrite(reader, compressionInfo, zipFileEntry);
                if (bFound) {
                    break;
                }
            }
        }
        if (bFound) {
            // Source paths are kept by name because loadEntries replaces every entry object. They
            // are restored through setEntrySource.
            entryMap = new LinkedHashMap();
            for (ZipEntryInfo zipFileEntry : entryInfos) {
                if (zipFileEntry.hasSource() && isNonEmptyFile(zipFileEntry.getSourcePath())) {
                    String zippedFileName = zipFileEntry.getFileName();
                    String entryPath = zipFileEntry.getSourcePath();
                    entryMap.put(zippedFileName, entryPath);
                }
            }
            // Forcing open false makes loadEntries reread the directory, discarding the current
            // entry objects.
            open = false;
            loadEntries();
            entryInfos = entries.values();

            // -4 when the reread finds no entries; the reader opened above is closed first.
            if (entryInfos.size() == 0) {
                closeQuietly(reader);
                return -4;
            }
            for (Map.Entry entry : (Set<Map.Entry>) entryMap.entrySet()) {
                // dirty is false here, since it was checked above, so setEntrySource only
                // reattaches each path.
                setEntrySource((String) entry.getKey(), (String) entry.getValue());
            }
        }

        // Missing parent directories are created; FileOutputStream then truncates any existing
        // file.
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        zipFile.createNewFile();

        // One 512 KiB buffer (0x80000 bytes) serves every copy; both copy loops read at most this
        // much per pass.
        byte entryData[] = new byte[0x80000];
        FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
        try {
            ZipWriter zipWriter = new ZipWriter(fileOutputStream);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

            // Running byte count of everything written before the central directory; it ends up as
            // the directory offset in the end record.
            long entryOffset = 0L;
            boolean hasSrcFile = false;

            for (ZipEntryInfo zipFileEntry : entryInfos) {
                compressionInfo.reset();
                compressionInfo.headerOffset = zipFileEntry.getLocalHeaderOffset();

                if (zipFileEntry.hasSource() && isNonEmptyFile(zipFileEntry.getSourcePath())) {
                    // reUse true writes the header for data that copyFileData then re-deflates
                    // from the source file; flushTo copies the header out but leaves it in the
                    // buffer.
                    writeEntry(arrayOutputStream, reader, compressionInfo, zipFileEntry, true);
                    zipWriter.flushTo(arrayOutputStream);
                    hasSrcFile = copyFileData(zipWriter, entryData, compressionInfo, zipFileEntry.getSourcePath());

                    // finishEntry has just put the new crc and sizes into compressionInfo.
                    long fileCrc = compressionInfo.crc;
                    long fileCompressedSize = compressionInfo.compressedSize;
                    long uncompressedSize = compressionInfo.uncompressedSize;
                    if (zipFileEntry.source != null) {
                        zipFileEntry.source.crc = fileCrc;
                        zipFileEntry.source.compressedSize = fileCompressedSize;
                        zipFileEntry.source.uncompressedSize = uncompressedSize;
                        // The central header reads these values; localHeaderOffset is set in the
                        // directory pass below.
                        zipFileEntry.source.localHeaderOffset = -1L;
                    }
                    // The buffer still holds only the local header, so startOffset is the header
                    // length.
                    zipFileEntry.startOffset = arrayOutputStream.size();
                } else {
                    // A source whose file is missing or empty is detached, so the central pass
                    // below writes the stored crc and sizes of the data copied here.
                    zipFileEntry.source = null;
                    writeEntry(arrayOutputStream, reader, compressionInfo, zipFileEntry, false);
                    zipWriter.flushTo(arrayOutputStream);
                    // Stored compressed bytes are copied unchanged (writeData mode 0), so no
                    // descriptor follows.
                    copyEntryData(zipWriter, reader, compressionInfo, entryData);
                    zipFileEntry.startOffset = arrayOutputStream.size();
                    hasSrcFile = false;
                }
                // E.g. a 40-byte header and 1000 compressed bytes add 1040, and a re-deflated
                // entry adds 16 more for its data descriptor.
                entryOffset += zipFileEntry.startOffset + compressionInfo.compressedSize;
                if (!zipFileEntry.hasSource() || !hasSrcFile) {
                    continue;
                }
                // data descriptor length
                entryOffset += 16L;
            }

            // Entries with a tempName get a second local copy under that name, written after all
            // normal entries and carrying the stored data.
            for (ZipEntryInfo zipFileEntry : entryInfos) {
                compressionInfo.reset();
                compressionInfo.headerOffset = zipFileEntry.getLocalHeaderOffset();
                if (!TextUtils.isEmpty(zipFileEntry.tempName)) {
                    compressionInfo.fileName = zipFileEntry.tempName;
                    writeEntryData(arrayOutputStream, reader, compressionInfo, zipFileEntry, false, true);
                    zipWriter.flushTo(arrayOutputStream);
                    copyEntryData(zipWriter, reader, compressionInfo, entryData);
                    zipFileEntry.endOffset = arrayOutputStream.size();
                    // endOffset, like startOffset, is that copy's header length.
                    entryOffset += zipFileEntry.endOffset + compressionInfo.compressedSize;
                }
            }

            ZipEntryInfo pendingEntry = null;

            // The pending file becomes one new entry only when a name is set and the file is
            // non-empty.
            if (!TextUtils.isEmpty(pendingName) && isNonEmptyFile(pendingFile)) {
                arrayOutputStream.reset();
                compressionInfo.reset();

                String pendingNameLocal = pendingName;
                // Builds a fresh local header for the new name into the cleared buffer.
                CompressionInfo.writeHeader(arrayOutputStream, pendingNameLocal, compressionInfo);
                zipWriter.flushTo(arrayOutputStream);
                hasSrcFile = copyFileData(zipWriter, entryData, compressionInfo, pendingFile);
                // Header bytes are counted here; the compressed data and its 16-byte descriptor
                // only if the file was copied.
                entryOffset += arrayOutputStream.size();

                if (hasSrcFile) {
                    entryOffset += compressionInfo.compressedSize + 16;
                }

                // CENSIG is written as this entry's central header signature by
                // writeCentralHeader.
                pendingEntry = new ZipEntryInfo();
                pendingEntry.setSignature((int) CentralDirectory.CENSIG);
                pendingEntry.setFileName(pendingNameLocal);
                pendingEntry.setCompressionMethod(compressionInfo.storedMethod);
                pendingEntry.setCrc(compressionInfo.crc);
                pendingEntry.setCompressedSize(compressionInfo.compressedSize);
                pendingEntry.setUncompressedSize(compressionInfo.uncompressedSize);
                pendingEntry.setNameLength(pendingNameLocal.length());
                // setStrong(true) makes writeCentralHeader encode the name as UTF-8; flag 0x800
                // says so, as in the local header.
                pendingEntry.setStrong(true);
                pendingEntry.setFlags(8 | 0x800);
                pendingEntry.setVersionMadeBy(20);
                pendingEntry.setVersionNeeded(20);
            }


            // localHeaderOffset is the running offset of each entry's local header, rebuilt with
            // the same sums as the first pass. centralHeaderSize adds up the bytes of the central
            // headers.
            long localHeaderOffset = 0L;
            int centralHeaderSize = 0;

            // Writes one central header per entry in the same order as the local copies, so each
            // header's offset matches the first pass's sums.
            for (ZipEntryInfo zipFileEntry : entryInfos) {
                int flags = zipFileEntry.getFlags();
                // Entries with a source get bit 3 for their trailing data descriptor; all others
                // have it cleared.
                if (zipFileEntry.hasSource()) {
                    if (zipFileEntry.source != null) {
                        zipFileEntry.source.localHeaderOffset = localHeaderOffset;
                    }
                    flags |= 8;
                } else {
                    flags &= ~8;
                }
                centralHeaderSize += zipWriter.writeCentralHeader(zipFileEntry, localHeaderOffset, flags, arrayOutputStream, false);

                // Advances by compressed size plus header length, plus 16 descriptor bytes for a
                // source entry, repeating the first pass's arithmetic.
                localHeaderOffset += zipFileEntry.getSourceCompressedSize() + zipFileEntry.startOffset;
                if (zipFileEntry.hasSource()) {
                    localHeaderOffset += 16L;
                }
            }

            int totalEntries = entryInfos.size();
            // Temp copies follow all normal entries, so their central headers start at the offset
            // the loop above ended on.
            for (ZipEntryInfo zipFileEntry : entryInfos) {
                if (!TextUtils.isEmpty(zipFileEntry.tempName)) {
                    int flags = zipFileEntry.getFlags();
                    // Their data was copied unchanged without a descriptor, so bit 3 is cleared.
                    flags &= ~8;
                    centralHeaderSize += zipWriter.writeCentralHeader(zipFileEntry, localHeaderOffset, flags, arrayOutputStream, true);
                    localHeaderOffset += zipFileEntry.getCompressedSize() + zipFileEntry.endOffset;
                    totalEntries++;
                    // Clearing tempName keeps the next save from writing the copy twice.
                    zipFileEntry.tempName = "";
                }
            }

            if (pendingEntry != null) {
                // The pending entry's data was written last, so localHeaderOffset now points at
                // its header.
                centralHeaderSize += zipWriter.writeCentralHeader(pendingEntry, localHeaderOffset, pendingEntry.getFlags(), arrayOutputStream, false);
                totalEntries++;
            }
            // totalEntries counts normal entries, temp copies and the pending entry; entryOffset
            // is where the central directory began.
            zipWriter.writeEndRecord(endRecord, totalEntries, centralHeaderSize, entryOffset);
            // Closing the writer also closes fileOutputStream; the second close in finally has no
            // effect.
            zipWriter.close();
        } finally {
            closeQuietly(reader);
            fileOutputStream.close();
        }
        dirty = true;
        // The pending file is consumed so the next save does not append it again.
        pendingName = "";
        pendingFile = "";

        return 0;
    }


    public final int save(String path) throws IOException {

        // -3 after close (state 9) and -1 when no entries are loaded; otherwise writeArchive's
        // code, 0, -2 or -4, is returned.
        if (state == 9) {
            return -3;
        }
        if (entries.isEmpty()) {
            return -1;
        }
        int ret = writeArchive(path);
        return ret;
    }

    /**
     * Missing files, empty files and any exception from the check all give false.
     */
    private static boolean isNonEmptyFile(String path) {
        boolean valid = false;
        try {
            File file = new File(path);
            if (file.exists() && file.length() > 0L) {
                valid = true;
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }

    private static boolean copyFileData(ZipWriter zipWriter, byte entryData[], CompressionInfo compressionInfo, String filePath)
            throws IOException {

        File file = new File(filePath);
        // Returns false without touching zipWriter, so no deflate entry or descriptor is written.
        if (!file.exists() || file.length() == 0L) {
            return false;
        }
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            long fileSize = file.length();
            // E.g. a 600000-byte file reads 524288 bytes, then 75712, then asks for 0, which ends
            // the loop.
            int bytesToRead = (int) Math.min(0x80000L, fileSize);
            zipWriter.beginEntry();

            int bytesRead = 0;
            long totalBytesRead = 0;
            while ((bytesRead = fileInputStream.read(entryData, 0, bytesToRead)) > 0) {
                // Mode 8 routes bytes through the deflater and the running CRC.
                zipWriter.writeData(entryData, 0, bytesRead, 8);
                totalBytesRead += bytesRead;
                bytesToRead = (int) Math.min(0x80000, fileSize - totalBytesRead);
            }
        } finally {
            fileInputStream.close();
        }
        // Finishes the deflate stream, writes the 16-byte descriptor and fills compressionInfo
        // with the new crc and sizes.
        zipWriter.finishEntry(compressionInfo);
        return true;
    }

    private static void copyEntryData(ZipWriter zipWriter, RewindableInputStream reader, CompressionInfo compressionInfo, byte entryData[])
            throws IOException {

        // Copies up to compressedSize bytes from dataOffset in 512 KiB chunks, without
        // decompressing them.
        reader.seekTo(compressionInfo.dataOffset);
        long compressedSize = compressionInfo.compressedSize;
        int bytesToRead = (int) Math.min(0x80000L, compressedSize);
        long totalBytesRead = 0;
        int bytesRead = 0;
        while ((bytesRead = reader.read(entryData, 0, bytesToRead)) > 0) {
            zipWriter.writeData(entryData, 0, bytesRead, 0);
            totalBytesRead += bytesRead;
            bytesToRead = (int) Math.min(0x80000, compressedSize - totalBytesRead);
        }
    }

    /**
     * Opens a stream that reads the data of an entry.
     */
    private EntryInputStream openEntryStream(ZipEntryInfo entry)
            throws CacheException, FileNotFoundException {

        CompressionInfo header = readLocalHeader(entry);
        // An unsupported method sets state 6 before throwing.
        if (!Decompressor.isSupported(header)) {
            String message = "Unsupported method of compression";
            setState(6);
            throw new CacheException(message);
        }
        // The data must start more than 4 bytes past the local header; otherwise state 5 is set
        // and opening fails.
        if (!(header.dataOffset - header.headerOffset > 4L)) {
            String message = "Entry " + entry.getFileName() + "open stream failed";
            setState(5);
            throw new CacheException(message);
        }
        try {
            // Any failure building the stream sets lastError 1 and is rethrown as CacheException.
            return new EntryInputStream(this, header);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError = 1;
            throw new CacheException("failed to create ZipInputStream or" + ex.getMessage());
        }
    }

    public final boolean hasEntry(String name) {
        try {
            // True only when getEntry returns an entry; a caught IOException gives false.
            return getEntry(name) != null;
        } catch (IOException ioEx) {
        }
        return false;
    }

    public final boolean hasDirectory(String name) {

        ZipEntryInfo entry = null;
        try {
            entry = getEntry(name);
        } catch (IOException ex) {
        }

        // A real entry answers from its own flag; otherwise a name ending in '/' counts as a
        // directory when any entry name starts with it.
        if (entry != null) {
            return entry.isDirectory();
        } else if (name.charAt(name.length() - 1) == '/') {
            Collection<ZipEntryInfo> entryInfos = entries.values();
            // The made-up entry copies sizes from the first match, e.g. "docs/" takes them from
            // "docs/a.txt", and is stored so later getEntry calls find it.
            entry = new ZipEntryInfo();
            entry.setFileName(name);
            boolean matchFound = false;
            for (ZipEntryInfo zipFileEntry : entryInfos) {
                if (zipFileEntry != null && zipFileEntry.getFileName().startsWith(name)) {
                    entry.setCompressedSize(zipFileEntry.getCompressedSize());
                    entry.setDirectory(true);
                    entry.setUncompressedSize(zipFileEntry.getUncompressedSize());
                    matchFound = true;
                    break;
                }
            }
            if (matchFound) {
                entries.put(name, entry);
            }
            return matchFound;
        }
        return false;
    }

    /**
     * @param name entry name
     * @return returns an inputstream reader of the entry specified
     */
    public final InputStream getInputStream(String name) throws CacheException, FileNotFoundException {
        return openEntryStream(getEntry(name));
    }

    public final void setState(int status) {
        // Status 1 resets lastError to 1 unless the current state is 7.
        if (state != 7 && status == 1) {
            lastError = 1;
        }
        // Status 11 cannot replace state 1 or 2; every other status is stored.
        if (status != 11 || state != 1 && state != 2) {
            state = status;
        }
    }

    public final int getStatus(int type) {
        int ret = state;
        // Type 1 reads lastError; any other type returns the state.
        if (type == 1) {
            ret = lastError;
        }
        return ret;
    }

    private void applyPassword(ZipEntryInfo entryInfo) {
        // Gives the entry the zip-wide password as chars unless none is set; each lookup reapplies
        // it.
        if (entryInfo != null && !password.equals("")) {
            entryInfo.setPassword(password.toCharArray());
        }
    }

    /**
     * @param entryName returns the Entry with the specified file name
     * @throws CacheException
     */
    public final ZipEntryInfo getEntry(String entryName) throws CacheException {
        // Entries can only be looked up after a successful load.
        if (!open) {
            String str = "Entry " + entryName + " open failed";
            throw new CacheException(str);
        }
        if (!entries.isEmpty()) {
            ZipEntryInfo entryInfo = (ZipEntryInfo) entries.get(entryName);
            if (entryInfo != null) {
                applyPassword(entryInfo);
                return entryInfo;
            }
            // open was checked above, so an unknown name throws here; null comes back only for an
            // empty map.
            if (open) {
                String error = "Entry " + entryName + " is not found";
                throw new CacheException(error);
            }
        }
        return null;
    }
}
