/*
 * Base for per-entry readers chosen by ZIP compression method: 0 (stored) yields a
 * BoundedInputStream and 8 (deflate) a DeflateDecompressor. create and isSupported accept the same
 * two methods, so callers can check before they create.
 */
package com.quaviza.archive2;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public abstract class Decompressor
{
	protected Decompressor() {
	}

	/**
	 * Close failures are printed, not thrown.
	 */
	static void closeQuietly(final Decompressor decompressor) {
		try {
			decompressor.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	static Decompressor create(final InputStream inputStream, final CompressionInfo compressionInfo) throws IOException {
		switch (compressionInfo.compressionMethod) {
		case 0: {
			return new BoundedInputStream(inputStream, compressionInfo);
		}
		case 8: {
			return new DeflateDecompressor(inputStream, compressionInfo);
		}
		default: {
			throw new CacheException("Unsupported method of compression");
		}
		}
	}
	
	static boolean isSupported(final CompressionInfo compressionInfo) {
		final int method = compressionInfo.compressionMethod;
		return method == 0 || method == 8;
	}
	
	public abstract int read() throws IOException;
	
	public abstract int read(final byte[] buffer, final int offset, final int length) throws IOException;
	
	public abstract void close() throws IOException;
	
	public abstract long skip(final long count) throws IOException;
	
	/**
	 * A subclass that cannot tell how much data remains inherits -1.
	 */
	public int available() {
		return -1;
	}
	
	static {
		new LinkedList();
	}
}
