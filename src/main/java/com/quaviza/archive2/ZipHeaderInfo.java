/*
 * Holds an offset, data size, CRC, name, disk number and relative offset. Every numeric field
 * starts at -1 rather than 0, and the name starts at null. Only diskNumber and relOffset can be
 * read back.
 */
package com.quaviza.archive2;

public final class ZipHeaderInfo
{
	private long offset;
	private int dataSize;
	private int crc;
	private String fileName;
	private int diskNumber;
	private int relOffset;
	
	public ZipHeaderInfo() {
		this.offset = -1L;
		this.dataSize = -1;
		this.crc = -1;
		this.fileName = null;
		this.diskNumber = -1;
		this.relOffset = -1;
	}
	
	public final void setOffset(final long offset) {
		this.offset = offset;
	}
	
	public final void setDataSize(final int dataSize) {
		this.dataSize = dataSize;
	}
	
	public final void setCrc(final int crc) {
		this.crc = crc;
	}
	
	public final void setFileName(final String fileName) {
		this.fileName = fileName;
	}
	
	public final int getDiskNumber() {
		return this.diskNumber;
	}
	
	public final void setDiskNumber(final int diskNumber) {
		this.diskNumber = diskNumber;
	}
	
	public final int getRelOffset() {
		return this.relOffset;
	}
	
	public final void setRelOffset(final int relOffset) {
		this.relOffset = relOffset;
	}
}
