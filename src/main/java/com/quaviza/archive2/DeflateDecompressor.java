package com.quaviza.archive2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

final class DeflateDecompressor extends Decompressor
{
	private int uncompressedSize;
	private InflaterInputStream inflater;
	private long bytesRead;
	
	public DeflateDecompressor(final InputStream in, final CompressionInfo compressionInfo) throws IOException {
		this.uncompressedSize = 0;
		this.inflater = null;
		this.bytesRead = 0L;
		if (this.inflater != null) {
			this.inflater.close();
			this.inflater = null;
		}
		this.bytesRead = 0L;
		// Inflater(true) takes raw deflate data without a zlib header, as zip stores it. The
		// buffer is the size clamped to 1024..65535: 300 gives 1024, 1,000,000 gives 65535.
		this.inflater = new InflaterInputStream(in, new Inflater(true), Math.max(1024, (int)Math.min(compressionInfo.uncompressedSize, 65535L)));
		// A size of zero or below is treated as unbounded.
		if ((this.uncompressedSize = compressionInfo.uncompressedSize) <= 0) {
			this.uncompressedSize = Integer.MAX_VALUE;
		}
	}
	
	@Override
	public final int available() {
		// Reports bytes left by declared size, or 0 once the inflater signals end of data.
		int available = 0;
		try {
			if (this.inflater.available() != 0) {
				available = (int)(this.uncompressedSize - this.bytesRead);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return available;
	}
	
	/**
	 * Synchronized with close so the inflater is not nulled mid-read.
	 */
	@Override
	public final synchronized int read(final byte[] b, final int off, final int len) throws IOException {
		if (b == null) {
			return 0;
		}
		if (this.inflater == null) {
			throw new IOException();
		}
		final int read = this.inflater.read(b, off, len);
		if (read != -1) {
			this.bytesRead += read;
		}
		return read;
	}
	
	@Override
	public final int read() {
		return (this.uncompressedSize <= 0) ? -1 : 0;
	}
	
	@Override
	public final synchronized void close() throws IOException {
		if (this.inflater != null) {
			this.inflater.close();
			this.inflater = null;
		}
	}
	
	@Override
	public final long skip(final long n) throws IOException {
		if (n < 0L) {
			throw new IOException("DeflatingDecompressor:skip err");
		}
		long n2;
		// Never skips past the declared uncompressed size. Negative counts throw.
		if (n > this.uncompressedSize - this.bytesRead) {
			n2 = this.uncompressedSize - this.bytesRead;
		}
		else {
			n2 = n;
		}
		return this.inflater.skip(n2);
	}
}
