/*
 * Holds a size, a starting disk number and a byte array; the array can be set but not read back.
 */
package com.quaviza.archive2;

public final class ZipDataBlock
{
	private long size;
	private int diskStart;
	private byte[] data;
	
	public final long getSize() {
		return this.size;
	}
	
	public final void setSize(final long size) {
		this.size = size;
	}
	
	public final int getDiskStart() {
		return this.diskStart;
	}
	
	public final void setDiskStart(final int diskStart) {
		this.diskStart = diskStart;
	}
	
	public final void setData(final byte[] data) {
		this.data = data;
	}
}
