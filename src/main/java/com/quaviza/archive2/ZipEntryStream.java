/*
 * Reads one entry's stored bytes from a RewindableInputStream. When the entry uses traditional
 * (method 1) or AES (method 2) encryption, it decrypts them in place. The constructor consumes the
 * encryption header and shrinks total to the payload length, and consumed then tracks progress so
 * reads stop at total. For AES, reads are kept to multiples of 16 bytes, and a 16-byte buffer
 * serves smaller requests.
 */
package com.quaviza.archive2;

import com.quaviza.storage.fs.archive.zip.crypto.AesDecryptor;
import com.quaviza.storage.fs.archive.zip.crypto.Decryptor;
import com.quaviza.storage.fs.archive.zip.crypto.TraditionalDecryptor;

import java.io.IOException;
import java.io.InputStream;

public final class ZipEntryStream extends InputStream
{
	private final RewindableInputStream source;
	private long total;
	private Decryptor decrypter;
	private byte[] singleByte;
	private boolean encrypted;
	private byte[] block;
	private int blockPos;
	private int blockLen;
	private long consumed;
	
	/**
	 * Method 1 reads a 12-byte header. For method 2, the first header array is 8, 12 or 16 bytes
	 * when getDiskNumber returns 1, 2 or 3, and 0 otherwise. For example, 3 gives 16 and total
	 * drops by 16 + 2 + 10 = 28, though only 18 bytes are read here. Any other method leaves
	 * decrypter null and passes bytes through unchanged.
	 */
	public ZipEntryStream(final RewindableInputStream source, final CompressionInfo compressionInfo) throws IOException {
		this.decrypter = null;
		this.singleByte = new byte[1];
		this.block = new byte[16];
		this.blockPos = 0;
		this.blockLen = 0;
		this.encrypted = false;
		this.consumed = 0L;
		this.total = compressionInfo.compressedSize;
		if (compressionInfo.encryptionMethod == 1) {
			final byte[] array = new byte[12];
			source.read(array, 0, array.length);
			this.decrypter = new TraditionalDecryptor(compressionInfo, array);
			this.total -= array.length;
		}
		else if (compressionInfo.encryptionMethod == 2) {
			int n = 0;
			final int diskNumber = compressionInfo.headerInfo.getDiskNumber();
			if (diskNumber == 1 || diskNumber == 2 || diskNumber == 3) {
				n = 4 + 4 * diskNumber;
			}
			this.total -= n + 2 + 10;
			final byte[] array2 = new byte[n];
			source.read(array2);
			final byte[] array3 = new byte[2];
			source.read(array3);
			this.decrypter = new AesDecryptor(compressionInfo, array2, array3);
			this.encrypted = true;
		}
		this.source = source;
	}
	
	@Override
	public final int available() {
		final long n = this.total - this.consumed;
		if (n > 2147483647L) {
			return Integer.MAX_VALUE;
		}
		return (int)n;
	}
	
	@Override
	public final int read() throws IOException {
		if (this.encrypted) {
			// Encrypted bytes are served from whole 16-byte blocks. A position of 0 or the end of
			// the filled bytes triggers a refill.
			if (this.blockPos == 0 || this.blockPos == this.blockLen) {
				final int got = this.read(this.block);
				if (got == -1) {
					return -1;
				}
				this.blockLen = got;
				this.blockPos = 0;
			}
			return this.block[this.blockPos++] & 0xFF;
		}
		// An unencrypted single byte goes through the array read, which still applies a method-1
		// decrypter.
		if (this.read(this.singleByte) == -1) {
			return -1;
		}
		return this.singleByte[0] & 0xFF;
	}
	
	@Override
	public final int read(final byte[] array) throws IOException {
		return this.read(array, 0, array.length);
	}
	
	@Override
	public final int read(final byte[] array, final int n, int max) throws IOException {
		// Buffered block bytes are served first, without touching the source.
		if (this.blockPos < this.blockLen) {
			final int k = Math.min(max, this.blockLen - this.blockPos);
			System.arraycopy(this.block, this.blockPos, array, n, k);
			this.blockPos += k;
			return k;
		}
		if (max > this.total - this.consumed) {
			max = (int)(this.total - this.consumed);
			if (max == 0) {
				return -1;
			}
		}
		// Encrypted reads are trimmed to whole 16-byte blocks, except for the last stretch of the
		// entry. For example, with plenty left, a request for 40 reads 32. A request for 5 fills
		// the block, returns 5 and keeps 11 buffered.
		if (this.encrypted && this.consumed + max < this.total) {
			final int n2 = max % 16;
			if (n2 != 0) {
				if (max < 16) {
					final int got = this.read(this.block);
					if (got == -1) {
						return -1;
					}
					this.blockLen = got;
					this.blockPos = 0;
					return this.read(array, n, max);
				}
				max -= n2;
			}
		}
		// Decryption covers exactly the bytes returned, in place in the caller's array.
		final int read = this.source.read(array, n, max);
		if (read > 0 && this.decrypter != null) {
			try {
				this.decrypter.decrypt(array, n, read);
			}
			catch (CacheException ex) {
				throw new IOException(ex.getMessage());
			}
		}
		if (read > 0) {
			this.consumed += read;
		}
		return read;
	}
	
	@Override
	public final void close() throws IOException {
		this.source.close();
		this.consumed = 0L;
		this.total = 0L;
		this.decrypter = null;
	}
}
