/*
 * Backs an ArchiveFile with a java.io.File and answers existence, size, type and input streams
 * directly from the file system.
 */
package com.quaviza.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileEntry extends ArchiveFile
{
	private final File file;

	FileEntry(final String s) {
		this(new File(s));
	}
	
	/**
	 * Leaves file null and skips init, so typeFlags stays 0.
	 */
	public FileEntry()
	{
		this.file = null;
	}
	
	private FileEntry(final File file) {
		this.file = file;
		this.init();
	}
	
	@Override
	public final boolean exists() {
		return this.file.exists();
	}
	
	@Override
	public final long size() {
		return this.file.length();
	}
	
	@Override
	public final boolean isDirectory() {
		return this.file.isDirectory();
	}
	
	@Override
	public final String getPath() {
		// The canonical form resolves ".", ".." and links; if that fails for any reason, the path
		// as given is returned.
		try {
			return this.file.getCanonicalPath();
		}
		catch (Exception ex) {
			return this.file.getPath();
		}
	}
	
	@Override
	public final String getName() {
		// A directory reports its full path as its name, so init takes the extension and fileName
		// from that path.
		if (this.isDirectory()) {
			return this.getPath();
		}
		return this.file.getName();
	}
	
	@Override
	public final InputStream getInputStream() throws FileNotFoundException {
		return new FileInputStream(this.file);
	}
}
