/*
 * Finds the end-of-central-directory record by scanning backwards through the file's tail, then
 * seeks to the directory offset that record gives and parses each central entry into a
 * ZipEntryInfo stored under its file name. endRecord stays null until read has found the end
 * record.
 */
package com.quaviza.archive2;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Finds the end record by searching back from the end of the file, then reads the central
 * directory it points to into a map from entry name to ZipEntryInfo.
 */
final class CentralDirectory
{
	static final long CENSIG = 0x02014b50L;
	static final long ENDSIG = 0x06054b50L;
	/** The end record without its comment. */
	private static final int ENDHDR = 22;
	
	/**
	 * The end record as read.
	 */
	ZipCentralEntry endRecord;
	
	CentralDirectory() {
		this.endRecord = null;
	}
	
	final LinkedHashMap read(final RewindableInputStream reader) throws IOException {
		final long length = reader.length();
		// the end record sits in the last 22 bytes plus at most 65535 of comment
		final int tailStart = (int) Math.max(0L, length - ENDHDR - 0xFFFF);
		// For example, a 100-byte file gives tailStart max(0, 100 - 22 - 65535) = 0, so the whole
		// file is read; a 100000-byte file gives tailStart 34443 and a 65557-byte tail.
		final byte[] tail = new byte[(int) (length - tailStart)];
		reader.seekTo(tailStart);
		CompressionInfo.readFully(reader, tail);
		// The scan starts at the last offset where a full 22-byte record still fits and steps back
		// one byte at a time, so the match closest to the end of the file is taken.
		int pos = tail.length - ENDHDR;
		while (pos >= 0 && getInt(tail, pos) != ENDSIG) {
			--pos;
		}
		// pos is also below zero from the start when the file is shorter than 22 bytes, so such a
		// file ends here too.
		if (pos < 0) {
			throw new CacheException("end of central directory not found");
		}
		this.endRecord = new ZipCentralEntry();
		this.endRecord.setSignature(ENDSIG);
		this.endRecord.setDiskNumber(getShort(tail, pos + 4));
		this.endRecord.setDirectoryDisk(getShort(tail, pos + 6));
		this.endRecord.setDiskEntries(getShort(tail, pos + 8));
		this.endRecord.setTotalEntries(getShort(tail, pos + 10));
		this.endRecord.setDirectorySize((int) getInt(tail, pos + 12));
		this.endRecord.setDirectoryOffset(getInt(tail, pos + 16));
		this.endRecord.setCommentLength(getShort(tail, pos + 20));
		// Only the total entry count is used; the loop below reads exactly that many records one
		// after another from the directory offset.
		final int count = this.endRecord.getTotalEntries();
		
		final LinkedHashMap entries = new CaseInsensitiveMap(null);
		reader.seekTo((int) this.endRecord.getDirectoryOffset());
		for (int i = 0; i < count; ++i) {
			// The mask makes the signature unsigned, so it compares equal to the long constant.
			final long signature = reader.readIntLE() & 0xFFFFFFFFL;
			if (signature != CENSIG) {
				throw new CacheException("bad central directory signature at entry " + i);
			}
			final ZipEntryInfo entry = new ZipEntryInfo();
			entry.setSignature((int) signature);
			entry.setVersionMadeBy(reader.readShortLE());
			entry.setVersionNeeded(reader.readShortLE());
			final int flags = reader.readShortLE();
			entry.setFlags(flags);
			entry.setCompressionMethod(reader.readShortLE());
			entry.setModTime(reader.readShortLE());
			entry.setModDate(reader.readShortLE());
			entry.setCrc(reader.readIntLE() & 0xFFFFFFFFL);
			entry.setCompressedSize(reader.readIntLE() & 0xFFFFFFFFL);
			entry.setUncompressedSize(reader.readIntLE() & 0xFFFFFFFFL);
			// The name, extra and comment lengths come before the remaining fixed fields, so the
			// arrays are sized here and filled only after the fixed part has been read.
			final byte[] name = new byte[reader.readShortLE()];
			final byte[] extra = new byte[reader.readShortLE()];
			final byte[] comment = new byte[reader.readShortLE()];
			entry.setDiskNumber(reader.readShortLE());
			// The internal file attributes are read and dropped.
			reader.readShortLE();
			entry.setExternalAttrs(reader.readIntLE());
			entry.setLocalHeaderOffset(reader.readIntLE() & 0xFFFFFFFFL);
			CompressionInfo.readFully(reader, name);
			CompressionInfo.readFully(reader, extra);
			CompressionInfo.readFully(reader, comment);
			// bit 11: the name is UTF-8, otherwise the local code page, taken as GBK
			entry.setStrong((flags & 0x800) != 0);
			entry.setFileName(new String(name, entry.isStrong() ? "UTF-8" : "gbk"));
			entry.setNameLength(name.length);
			entry.setDirectory(entry.getFileName().endsWith("/"));
			entry.setEncrypted((flags & 1) != 0);
			entry.setComment(new String(comment));
			entry.setCommentLength(comment.length);
			// If two entries share a name, the later put replaces the earlier one under the map's
			// own put.
			entries.put(entry.getFileName(), entry);
		}
		return entries;
	}
	
	private static int getShort(final byte[] data, final int pos) {
		// Little-endian: bytes 0x50, 0x4B give 0x4B50.
		return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
	}
	
	private static long getInt(final byte[] data, final int pos) {
		// The high half is shifted as a long so it cannot sign-extend; bytes 50 4B 05 06 give
		// 0x06054B50.
		return (getShort(data, pos) | (long) getShort(data, pos + 2) << 16);
	}
}
