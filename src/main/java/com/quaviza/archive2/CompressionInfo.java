package com.quaviza.archive2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * One local file header, or the data descriptor that follows an entry's data. ZipFile fills the
 * crc and sizes from the central entry when the local header leaves them at zero, and re-encodes
 * the header when it writes the archive.
 */
public final class CompressionInfo
{
	static final long LOCSIG = 0x04034b50L;
	static final long EXTSIG = 0x08074b50L;
	private static final int AES_EXTRA_ID = 0x9901;
	
	public long headerOffset;
	/** Where the entry's data starts, just past the name and extra field. */
	public int dataOffset;
	public long crc;
	public int compressedSize;
	public int uncompressedSize;
	public int flags;
	public int modTime;
	public int modDate;
	public char[] password;
	/** The name writeHeader writes in place of the stored one when useTemp is set. */
	public String fileName;
	/** The method as stored in the header, 99 for AES; written back unchanged. */
	public int storedMethod;
	/** The method the data is compressed with: 0 stored, 8 deflated, 9 deflate64. */
	public int compressionMethod;
	/** Bytes a stored entry yields. */
	public int limit;
	public boolean encrypted;
	/** 1 when a crc mismatch at the end means a wrong password. */
	public int encryptionType;
	/** 1 traditional PKWARE, 2 WinZip AES. */
	public int encryptionMethod;
	/** The AES extra field; its disk number holds the key strength. */
	public ZipHeaderInfo headerInfo;
	private int versionNeeded;
	private byte[] name;
	private byte[] extra;
	
	public CompressionInfo() {
		this.reset();
	}
	
	public final void reset() {
		this.headerOffset = 0L;
		this.dataOffset = 0;
		this.crc = 0L;
		this.compressedSize = 0;
		this.uncompressedSize = 0;
		this.flags = 0;
		this.modTime = 0;
		this.modDate = 0;
		this.password = null;
		this.fileName = "";
		this.storedMethod = 0;
		this.compressionMethod = 0;
		this.limit = 0;
		this.encrypted = false;
		this.encryptionType = 0;
		this.encryptionMethod = 0;
		this.headerInfo = null;
		this.versionNeeded = 20;
		this.name = new byte[0];
		this.extra = new byte[0];
	}
	
	/**
	 * Reads from the reader's position. A local header fills every field; a data descriptor, with
	 * or without its signature, fills only the crc and the sizes.
	 */
	public final void readHeader(final RewindableInputStream reader) throws IOException {
		final long signature = reader.readIntLE() & 0xFFFFFFFFL;
		if (signature != LOCSIG) {
			this.crc = (signature == EXTSIG) ? (reader.readIntLE() & 0xFFFFFFFFL) : signature;
			this.compressedSize = reader.readIntLE();
			this.uncompressedSize = reader.readIntLE();
			return;
		}
		this.versionNeeded = reader.readShortLE();
		this.flags = reader.readShortLE();
		this.storedMethod = reader.readShortLE();
		this.compressionMethod = this.storedMethod;
		this.modTime = reader.readShortLE();
		this.modDate = reader.readShortLE();
		this.crc = reader.readIntLE() & 0xFFFFFFFFL;
		this.compressedSize = reader.readIntLE();
		this.uncompressedSize = reader.readIntLE();
		this.name = new byte[reader.readShortLE()];
		this.extra = new byte[reader.readShortLE()];
		readFully(reader, this.name);
		readFully(reader, this.extra);
		this.dataOffset = reader.getPosition();
		this.limit = this.uncompressedSize;
		this.encrypted = (this.flags & 1) != 0;
		if (this.encrypted) {
			this.encryptionMethod = 1;
			this.encryptionType = 1;
		}
		// extra blocks: 2-byte id, 2-byte size, data
		for (int pos = 0; pos + 4 <= this.extra.length; ) {
			final int id = (this.extra[pos] & 0xFF) | (this.extra[pos + 1] & 0xFF) << 8;
			final int size = (this.extra[pos + 2] & 0xFF) | (this.extra[pos + 3] & 0xFF) << 8;
			// AES block: vendor version, "AE", key strength, then the actual method
			if (id == AES_EXTRA_ID && size >= 7 && pos + 11 <= this.extra.length) {
				this.headerInfo = new ZipHeaderInfo();
				this.headerInfo.setDataSize(size);
				this.headerInfo.setRelOffset((this.extra[pos + 4] & 0xFF) | (this.extra[pos + 5] & 0xFF) << 8);
				this.headerInfo.setDiskNumber(this.extra[pos + 8] & 0xFF);
				this.compressionMethod = (this.extra[pos + 9] & 0xFF) | (this.extra[pos + 10] & 0xFF) << 8;
				this.encryptionMethod = 2;
				this.encryptionType = 2;
			}
			pos += 4 + size;
		}
	}
	
	/**
	 * Writes the header as read, with the crc and sizes this record holds now. reUse marks the
	 * data as rewritten: freshly deflated, crc and sizes in a trailing data descriptor. Otherwise
	 * the descriptor flag is cleared, since the stored data is copied without its descriptor.
	 * useTemp writes fileName instead of the stored name.
	 */
	public final void writeHeader(final ByteArrayOutputStream out, final boolean reUse, final boolean useTemp) throws IOException {
		byte[] nameBytes = this.name;
		if (useTemp) {
			nameBytes = this.fileName.getBytes(((this.flags & 0x800) != 0) ? "UTF-8" : "gbk");
		}
		ZipWriter.writeInt(out, LOCSIG);
		ZipWriter.writeShort(out, this.versionNeeded);
		if (reUse) {
			ZipWriter.writeShort(out, this.flags | 8);
			ZipWriter.writeShort(out, 8);
		}
		else {
			ZipWriter.writeShort(out, this.flags & ~8);
			ZipWriter.writeShort(out, this.storedMethod);
		}
		ZipWriter.writeShort(out, this.modTime);
		ZipWriter.writeShort(out, this.modDate);
		ZipWriter.writeInt(out, reUse ? 0L : this.crc);
		ZipWriter.writeInt(out, reUse ? 0L : this.compressedSize);
		ZipWriter.writeInt(out, reUse ? 0L : this.uncompressedSize);
		ZipWriter.writeShort(out, nameBytes.length);
		ZipWriter.writeShort(out, this.extra.length);
		out.write(nameBytes);
		out.write(this.extra);
	}
	
	/**
	 * Header for a new deflated entry whose crc and sizes follow in a data descriptor. The DOS
	 * time is now; the name goes out as UTF-8.
	 */
	public static void writeHeader(final ByteArrayOutputStream out, final String name, final CompressionInfo compressionInfo) throws IOException {
		final Calendar now = Calendar.getInstance();
		compressionInfo.flags = 8 | 0x800;
		compressionInfo.storedMethod = 8;
		compressionInfo.compressionMethod = 8;
		compressionInfo.modTime = now.get(Calendar.HOUR_OF_DAY) << 11 | now.get(Calendar.MINUTE) << 5 | now.get(Calendar.SECOND) >> 1;
		compressionInfo.modDate = (now.get(Calendar.YEAR) - 1980) << 9 | (now.get(Calendar.MONTH) + 1) << 5 | now.get(Calendar.DAY_OF_MONTH);
		compressionInfo.name = name.getBytes("UTF-8");
		compressionInfo.extra = new byte[0];
		compressionInfo.writeHeader(out, true, false);
	}
	
	static void readFully(final RewindableInputStream reader, final byte[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			final int read = reader.read(buffer, done, buffer.length - done);
			if (read <= 0) {
				throw new CacheException("unexpected end of file at position " + reader.getPosition());
			}
			done += read;
		}
	}
}
