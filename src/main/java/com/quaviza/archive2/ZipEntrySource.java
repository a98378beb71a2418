package com.quaviza.archive2;

/**
 * Replacement size, CRC, uncompressed size and path for an entry. localHeaderOffset starts at -1.
 */
final class ZipEntrySource
{
	public long compressedSize;
	public long crc;
	public long uncompressedSize;
	public long localHeaderOffset;
	public String path;
	private ZipEntryInfo entry;
	
	ZipEntrySource(final ZipEntryInfo entry) {
		this.entry = entry;
		this.path = "";
		this.crc = 0L;
		this.compressedSize = 0L;
		this.uncompressedSize = 0L;
		this.localHeaderOffset = -1L;
	}
}
