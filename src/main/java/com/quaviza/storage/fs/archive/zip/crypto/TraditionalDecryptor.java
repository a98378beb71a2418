package com.quaviza.storage.fs.archive.zip.crypto;

import com.quaviza.archive2.CacheException;
import com.quaviza.archive2.CompressionInfo;

/**
 * PKWARE traditional encryption. The three keys start from the password; the 12-byte header that
 * precedes the data is decrypted first, and its last byte must equal the high byte of the crc, or
 * of the DOS time when the sizes follow in a data descriptor (flag bit 3).
 */
public final class TraditionalDecryptor implements Decryptor
{
	private static final int[] CRC_TABLE;
	private int key0;
	private int key1;
	private int key2;
	
	public TraditionalDecryptor(final CompressionInfo compressionInfo, final byte[] header) throws CacheException {
		final char[] password = compressionInfo.password;
		if (password == null) {
			throw new CacheException("Wrong Password?");
		}
		this.key0 = 0x12345678;
		this.key1 = 0x23456789;
		this.key2 = 0x34567890;
		for (int i = 0; i < password.length; ++i) {
			this.updateKeys((byte) password[i]);
		}
		this.decrypt(header, 0, header.length);
		final int check = ((compressionInfo.flags & 8) != 0) ? (compressionInfo.modTime >> 8) : (int) (compressionInfo.crc >> 24);
		if ((header[header.length - 1] & 0xFF) != (check & 0xFF)) {
			throw new CacheException("Wrong Password?");
		}
	}
	
	@Override
	public final void decrypt(final byte[] data, final int offset, final int length) {
		for (int i = offset; i < offset + length; ++i) {
			final int temp = (this.key2 & 0xFFFF) | 2;
			final byte plain = (byte) (data[i] ^ ((temp * (temp ^ 1)) >>> 8));
			this.updateKeys(plain);
			data[i] = plain;
		}
	}
	
	private void updateKeys(final byte b) {
		this.key0 = crc32(this.key0, b);
		this.key1 += this.key0 & 0xFF;
		this.key1 = this.key1 * 134775813 + 1;
		this.key2 = crc32(this.key2, (byte) (this.key1 >>> 24));
	}
	
	private static int crc32(final int crc, final byte b) {
		return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xFF];
	}
	
	static {
		CRC_TABLE = new int[256];
		for (int n = 0; n < 256; ++n) {
			int c = n;
			for (int k = 0; k < 8; ++k) {
				c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
			}
			CRC_TABLE[n] = c;
		}
	}
}
