/*
 * Source that opens an input stream and reports a size.
 */
package com.quaviza.archive;

import com.quaviza.archive2.CacheException;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StreamSource
{
	InputStream getInputStream() throws CacheException, FileNotFoundException;

	long getSize();
}
