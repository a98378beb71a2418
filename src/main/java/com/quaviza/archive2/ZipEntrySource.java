package com.quaviza.archive2;

/**
 * Replacement size, CRC, offset and path for an entry. totalSize starts at -1.
 */
final class ZipEntrySource
{
	public long compressedSize;
	public long crc;
	public long offset;
	public long totalSize;
	public String path;
	private ZipEntryInfo entry;
	
	ZipEntrySource(final ZipEntryInfo entry) {
		this.entry = entry;
		this.path = "";
		this.crc = 0L;
		this.compressedSize = 0L;
		this.offset = 0L;
		this.totalSize = -1L;
	}
}
