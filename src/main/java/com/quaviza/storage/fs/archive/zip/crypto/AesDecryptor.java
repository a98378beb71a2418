package com.quaviza.storage.fs.archive.zip.crypto;

import com.quaviza.archive2.CacheException;
import com.quaviza.archive2.CompressionInfo;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * WinZip AES. The key strength (1, 2, 3 for 128, 192, 256 bits) comes from the AES extra field
 * kept in headerInfo. PBKDF2-SHA1 with 1000 rounds derives the AES key, the HMAC key and the
 * 2-byte password verifier; the data is AES in counter mode with a little-endian counter that
 * starts at 1. The trailing authentication code is not checked.
 */
public final class AesDecryptor implements Decryptor
{
	private final Cipher cipher;
	private final byte[] counter;
	private final byte[] keyStream;
	private int keyStreamPos;
	
	public AesDecryptor(final CompressionInfo compressionInfo, final byte[] salt, final byte[] verifier) throws CacheException {
		final char[] password = compressionInfo.password;
		if (password == null) {
			throw new CacheException("Wrong Password?");
		}
		final int keyLength = 8 + 8 * compressionInfo.headerInfo.getDiskNumber();
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			final byte[] derived = factory.generateSecret(new PBEKeySpec(password, salt, 1000, (2 * keyLength + 2) * 8)).getEncoded();
			if (!Arrays.equals(Arrays.copyOfRange(derived, 2 * keyLength, 2 * keyLength + 2), verifier)) {
				throw new CacheException("Wrong Password?");
			}
			this.cipher = Cipher.getInstance("AES/ECB/NoPadding");
			this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derived, 0, keyLength, "AES"));
		}
		catch (CacheException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new CacheException("AES init failed: " + ex.getMessage());
		}
		this.counter = new byte[16];
		this.keyStream = new byte[16];
		this.keyStreamPos = 16;
	}
	
	@Override
	public final void decrypt(final byte[] data, final int offset, final int length) throws CacheException {
		for (int i = offset; i < offset + length; ++i) {
			if (this.keyStreamPos == 16) {
				// little-endian increment of the block counter
				for (int j = 0; j < 16 && ++this.counter[j] == 0; ++j) {
				}
				try {
					this.cipher.doFinal(this.counter, 0, 16, this.keyStream, 0);
				}
				catch (Exception ex) {
					throw new CacheException("AES decrypt failed: " + ex.getMessage());
				}
				this.keyStreamPos = 0;
			}
			data[i] ^= this.keyStream[this.keyStreamPos++];
		}
	}
}
