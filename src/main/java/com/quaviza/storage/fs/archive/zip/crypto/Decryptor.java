package com.quaviza.storage.fs.archive.zip.crypto;

import com.quaviza.archive2.CacheException;

/**
 * Decrypts an entry's stored bytes in place, one call after another in stream order.
 */
public interface Decryptor
{
	void decrypt(final byte[] data, final int offset, final int length) throws CacheException;
}
