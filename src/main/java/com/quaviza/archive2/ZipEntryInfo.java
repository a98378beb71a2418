/*
 * Carries one ZIP entry's header fields: versions, flags, method, DOS time and date, CRC, sizes,
 * offsets, name, comment and encryption settings. initFromFile attaches a ZipEntrySource pointing
 * at a file on disk and stamps a generated comment. setFileName filters the stored name.
 * getLastModified turns the packed DOS fields into epoch milliseconds. Most other members are
 * plain get and set pairs.
 */
package com.quaviza.archive2;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Entry metadata. When a ZipEntrySource is attached, its compressed size, CRC and uncompressed
 * size replace the stored ones in the getSource* getters.
 */
public final class ZipEntryInfo
{
	private int signature;
	private int versionMadeBy;
	private int versionNeeded;
	private int flags;
	private int modTime;
	private int modDate;
	private long compressedSize;
	private long localHeaderOffset;
	private String fileName;
	private int diskNumber;
	private int commentLength;
	private int compressionMethod;
	private String comment;
	private boolean directory;
	private boolean encrypted;
	private boolean strong;
	private char[] password;
	private long crc;
	private int nameLength;
	private int externalAttrs;
	private long uncompressedSize;
	/**
	 * finished, startOffset and endOffset are public; among the methods here, only the constructor
	 * sets them.
	 */
	public boolean finished;
	public long startOffset;
	public long endOffset;
	private byte[] extra;
	/**
	 * Package-private so other code in this package can read or replace it. A null value means no
	 * replacement values apply.
	 */
	ZipEntrySource source;
	String tempName;
	private boolean modified;
	private int extraType;
	
	/**
	 * Does nothing for a missing or empty file. Otherwise it creates the source on first use or
	 * only repoints its path, so an existing source keeps its earlier sizes and CRC. The comment
	 * becomes a fixed label followed by the current local time as yyyyMMddHHmmss. commentLength is
	 * its byte count in the platform default charset, which can exceed the character count for
	 * non-ASCII text.
	 */
	public final void initFromFile(final String path) {
		final File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.length() == 0L) {
			return;
		}
		if (this.source == null) {
			this.source = new ZipEntrySource(this);
			this.source.path = path;
		}
		else if (this.source != null) {
			this.source.path = path;
		}
		try {
			final Date time = new Date();
			this.comment = "Example Suite 3.2:" + new SimpleDateFormat("yyyyMMddHHmmss").format(time);
			this.commentLength = this.comment.getBytes().length;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final boolean hasSource() {
		return this.source != null;
	}
	
	public final String getSourcePath() {
		return (this.source != null) ? this.source.path : "";
	}
	
	public final long getSourceCompressedSize() {
		return (this.source != null) ? this.source.compressedSize : this.compressedSize;
	}
	
	public final long getSourceCrc() {
		// Masks the value to unsigned 32 bits; for example, a stored -1 reads as 4294967295.
		return ((this.source != null) ? this.source.crc : this.crc) & 0xFFFFFFFFL;
	}
	
	public final long getSourceUncompressedSize() {
		return (this.source != null) ? this.source.uncompressedSize : this.uncompressedSize;
	}
	
	public final int getSignature() {
		return this.signature;
	}
	
	public final void setSignature(final int signature) {
		this.signature = signature;
	}
	
	public final int getVersionMadeBy() {
		return this.versionMadeBy;
	}
	
	public final void setVersionMadeBy(final int versionMadeBy) {
		this.versionMadeBy = versionMadeBy;
	}
	
	public final int getVersionNeeded() {
		return this.versionNeeded;
	}
	
	public final void setVersionNeeded(final int versionNeeded) {
		this.versionNeeded = versionNeeded;
	}
	
	public final void setFlags(final int flags) {
		this.flags = flags;
	}
	
	public final int getFlags() {
		return this.flags;
	}
	
	public final int getCompressionMethod() {
		return this.compressionMethod;
	}
	
	public final void setCompressionMethod(final int compressionMethod) {
		this.compressionMethod = compressionMethod;
	}
	
	/**
	 * Unpacks MS-DOS date and time. The year is bits 9–15 plus 1980, the month bits 5–8 minus one
	 * for Calendar's zero-based months, and the day bits 0–4. The hour is bits 11–15, the minute
	 * bits 5–10, and bits 0–4 count two-second steps. For example, modTime 0x6325 gives 12:25:10.
	 * Milliseconds are zeroed, so the result is whole seconds in the default time zone. A modTime
	 * of -1 returns 0.
	 */
	public final long getLastModified() {
		final int modTime = this.modTime;
		final int modDate = this.modDate;
		if (modTime != -1) {
			final GregorianCalendar gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.set(14, 0);
			gregorianCalendar.set((modDate >> 9 & 0x7F) + 1980, (modDate >> 5 & 0xF) - 1, modDate & 0x1F, modTime >> 11 & 0x1F, modTime >> 5 & 0x3F, (modTime & 0x1F) << 1);
			return gregorianCalendar.getTime().getTime();
		}
		return 0L;
	}
	
	public final void setModTime(final int modTime) {
		this.modTime = modTime;
	}
	
	public final void setModDate(final int modDate) {
		this.modDate = modDate;
	}
	
	public final int getModTime() {
		return this.modTime;
	}
	
	public final int getModDate() {
		return this.modDate;
	}
	
	/**
	 * Same masking as getSourceCrc, but always applied to the entry's own field.
	 */
	public final long getUnsignedCrc() {
		return this.crc & 0xFFFFFFFFL;
	}
	
	public final long getCrc() {
		return this.crc;
	}
	
	public final void setCrc(final long crc) {
		this.crc = crc;
	}
	
	public final long getCompressedSize() {
		return this.compressedSize;
	}
	
	public final void setCompressedSize(final long compressedSize) {
		this.compressedSize = compressedSize;
	}
	
	public final long getUncompressedSize() {
		return this.uncompressedSize;
	}
	
	public final void setUncompressedSize(final long uncompressedSize) {
		this.uncompressedSize = uncompressedSize;
	}
	
	public final void setNameLength(final int nameLength) {
		this.nameLength = nameLength;
	}
	
	public final void setExternalAttrs(final int externalAttrs) {
		this.externalAttrs = externalAttrs;
	}
	
	public final int getCommentLength() {
		return this.commentLength;
	}
	
	public final void setCommentLength(final int commentLength) {
		this.commentLength = commentLength;
	}
	
	public final int getDiskNumber() {
		return this.diskNumber;
	}
	
	public final void setDiskNumber(final int diskNumber) {
		this.diskNumber = diskNumber;
	}
	
	public final long getLocalHeaderOffset() {
		return this.localHeaderOffset;
	}
	
	public final void setLocalHeaderOffset(final long localHeaderOffset) {
		this.localHeaderOffset = localHeaderOffset;
	}
	
	public final String getFileName() {
		return this.fileName;
	}
	
	/**
	 * Splits on File.separator used as a regex, keeps only non-empty segments other than "..", and
	 * rejoins them. For example, "/a/../b" becomes "a/b", so a leading slash is lost. "a/.."
	 * becomes "a/" because the separator is added after any segment that is not last. A name like
	 * "x..y" takes this path but keeps that segment.
	 */
	public final void setFileName(final String s) {
		// drop ".." segments so the entry cannot point outside its target folder
		if (s != null && s.indexOf("..") >= 0) {
			final String[] split = s.split(File.separator);
			this.fileName = "";
			for (int i = 0; i < split.length; ++i) {
				if (!TextUtils.isEmpty(split[i]) && !split[i].equalsIgnoreCase("..")) {
					this.fileName = this.fileName + split[i];
					if (i < split.length - 1) {
						this.fileName += File.separator;
					}
				}
			}
		}
		else {
			this.fileName = s;
		}
	}
	
	public final String getComment() {
		return this.comment;
	}
	
	public final void setComment(final String comment) {
		this.comment = comment;
	}
	
	public final boolean isDirectory() {
		return this.directory;
	}
	
	public final void setDirectory(final boolean directory) {
		this.directory = directory;
	}
	
	public final void markModified(final boolean modified) {
		this.modified = modified;
	}
	
	public final char[] getPassword() {
		return this.password;
	}
	
	/**
	 * The array is stored and later returned as the same reference.
	 */
	public final void setPassword(final char[] password) {
		this.password = password;
	}
	
	public final void setEncrypted(final boolean encrypted) {
		this.encrypted = encrypted;
	}
	
	public final boolean isStrong() {
		return this.strong;
	}
	
	public final void setStrong(final boolean strong) {
		this.strong = strong;
	}
	
	/**
	 * crc and uncompressedSize start at 0 and extraType at -1.
	 */
	public ZipEntryInfo() {
		// fileName and tempName start empty rather than null.
		this.fileName = "";
		this.finished = false;
		this.startOffset = 0L;
		this.endOffset = 0L;
		this.extra = null;
		this.source = null;
		this.tempName = "";
		this.extraType = -1;
		this.crc = 0L;
		this.uncompressedSize = 0L;
	}
}
