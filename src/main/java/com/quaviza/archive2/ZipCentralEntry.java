/*
 * Each setter stores its argument unchanged; nothing checks or links the counts, sizes and offsets
 * to one another.
 */
package com.quaviza.archive2;

/**
 * Field holder for the end of central directory record. The signature, disk numbers, total entry
 * count and directory offset can be read back; the other fields can only be set.
 */
public final class ZipCentralEntry
{
	private long signature;
	private int diskNumber;
	/**
	 * The disk on which the central directory starts, as distinct from diskNumber.
	 */
	private int directoryDisk;
	/**
	 * Entry count on this disk only; totalEntries counts entries across all disks.
	 */
	private int diskEntries;
	private int totalEntries;
	/**
	 * Byte length of the central directory, held as an int.
	 */
	private int directorySize;
	/**
	 * Held as a long, so offsets above Integer.MAX_VALUE fit.
	 */
	private long directoryOffset;
	/**
	 * commentLength is set separately from comment, and nothing here keeps the two in step.
	 */
	private int commentLength;
	private String comment;
	
	public final long getSignature() {
		return this.signature;
	}
	
	public final void setSignature(final long signature) {
		this.signature = signature;
	}
	
	public final int getDiskNumber() {
		return this.diskNumber;
	}
	
	public final void setDiskNumber(final int diskNumber) {
		this.diskNumber = diskNumber;
	}
	
	public final int getDirectoryDisk() {
		return this.directoryDisk;
	}
	
	public final void setDirectoryDisk(final int directoryDisk) {
		this.directoryDisk = directoryDisk;
	}
	
	public final void setDiskEntries(final int diskEntries) {
		this.diskEntries = diskEntries;
	}
	
	public final int getTotalEntries() {
		return this.totalEntries;
	}
	
	public final void setTotalEntries(final int totalEntries) {
		this.totalEntries = totalEntries;
	}
	
	public final void setDirectorySize(final int directorySize) {
		this.directorySize = directorySize;
	}
	
	public final long getDirectoryOffset() {
		return this.directoryOffset;
	}
	
	public final void setDirectoryOffset(final long directoryOffset) {
		this.directoryOffset = directoryOffset;
	}
	
	public final void setCommentLength(final int commentLength) {
		this.commentLength = commentLength;
	}
	
	public final void setComment(final String comment) {
		this.comment = comment;
	}
}
