/*
 * Represents either a path on disk or an entry inside an archive as one document source. resolve
 * splits a path at its last colon into a parent path, which it resolves the same way, and an entry
 * name, which it passes to ArchiveMember.create; a path without such a split becomes a FileEntry.
 * init maps the lower-case extension to type bits in typeFlags, and close, getEntryFlags and the
 * ArchiveMember helpers test those bits. A static registry keyed by getPath lets resolve hand back
 * objects marked registered; close removes them.
 */
package com.quaviza.archive;

import android.text.TextUtils;

import com.LorriLor.DocumentHandle;
import com.quaviza.file.DocumentSource;
import com.quaviza.archive2.CacheFile;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class ArchiveFile implements DocumentSource
{
	private ArchiveSession session;
	/**
	 * Keys are the getPath value at the moment setRegistered runs.
	 */
	private static final HashMap registry;
	protected boolean closed;
	protected int typeFlags;
	private String extension;
	private boolean ready;
	private Object handle;
	private boolean registered;
	private String fileName;
	protected String comment;
	private DocumentHandle reader;
	
	/**
	 * The registry is checked first. Otherwise the last colon splits the path unless it sits at
	 * index 0 or 1, or the whole path names an existing archive. For example, no file
	 * "/sd/a.zip:doc/x.txt" exists, so the call becomes ArchiveMember.create(resolve("/sd/a.zip"),
	 * "doc/x.txt"). The inner call finds no colon and yields a FileEntry. Paths with several
	 * colons recurse the same way. A null path gives null.
	 */
	public static ArchiveFile resolve(final String path) {
		if (path == null) {
			return null;
		}
		final ArchiveFile entry = (ArchiveFile) ArchiveFile.registry.get(path);
		if (entry != null) {
			return entry;
		}
		final int lastIndexOf = path.lastIndexOf(58);
		if (lastIndexOf > 1 && !isSupportedArchive(path)) {
			return ArchiveMember.create(resolve(path.substring(0, lastIndexOf)), path.substring(lastIndexOf + 1));
		}
		return new FileEntry(path);
	}
	
	/**
	 * getArchiveType gives a nonzero type for every extension, so the result comes down to whether
	 * the path exists. Any exception is printed and treated as false.
	 */
	private static boolean isSupportedArchive(final String s) {
		try {
			File file = new File(s);
			int p = s.lastIndexOf(46);
			String intern = "";
			if (p > 0) {
				intern = s.substring(p + 1).toLowerCase(Locale.US).intern();
			}
			return file.exists() && getArchiveType(intern) != 0;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public final int getEntryMode() {
		return ArchiveMember.resolveEntryMode(this);
	}
	
	public void close() {
		// Bit 0x100 marks the zip-family types whose entries are handled by CacheFile, so only
		// those release it.
		if ((this.typeFlags & 0x100) != 0x0) {
			CacheFile.release(this);
		}
		this.setRegistered(false);
		this.closed = true;
	}
	
	public final boolean isArchive() {
		return (this.typeFlags & 0xFF00) != 0x0;
	}
	
	protected List listChildren() {
		return Collections.emptyList();
	}
	
	public final List listEntries() {
		if (this.exists()) {
			if (this.isDirectory()) {
				return this.listChildren();
			}
			if (this.isArchive()) {
				return ArchiveMember.listArchiveEntries(this);
			}
		}
		return Collections.emptyList();
	}
	
	public final boolean isRegistered() {
		return this.registered;
	}
	
	public void setRegistered(final boolean registered) {
		if (this.registered = registered) {
			registry.put(this.getPath(), this);
		}
		else {
			registry.remove(this.getPath());
		}
	}
	
	public int getEntryFlags(final int n) {
		if ((this.typeFlags & 0x100) != 0x0) {
			return CacheFile.getValue(this, n);
		}
		return 0;
	}
	
	public int indexOfEntry(final String s) throws IOException {
		return ArchiveMember.resolveEntryIndex(this, s);
	}
	
	// Extensions are interned, so reference comparison is enough here
	private static int getArchiveType(final String extension) {
		// Unlisted extensions keep the default 0x100, and so does a null one when init saw no
		// name. For example, "tar" gives 0x200 and "gz" gives 0x1000.
		int type = 0x100;
		if (extension != "zip" && extension != "xlsx" && extension != "docx" && extension != "pptx") {
			if (extension == "tar") {
				type = 0x200;
			}
			else if (extension == "rar") {
				type = 0x400;
			}
			else if (extension == "7z" || extension == "gz" || extension == "bz2") {
				type = 0x1000;
			}
		}
		return type;
	}
	
	/**
	 * Subclasses must set whatever getName reads before calling this. An empty or null name leaves
	 * extension and fileName untouched. For example, "doc/report.DOCX" yields extension "docx" and
	 * fileName "report.DOCX".
	 */
	protected final void init() {
		final String name = this.getName();
		if (!TextUtils.isEmpty(name)) {
			final int lastIndex = name.lastIndexOf(46);
			String extension;
			if (lastIndex > 0) {
				extension = name.substring(lastIndex + 1).toLowerCase(Locale.US).intern();
			}
			else {
				extension = "";
			}
			this.extension = extension;
			this.fileName = name.substring(name.lastIndexOf(47) + 1);
		}
		this.typeFlags = getArchiveType(this.extension);
		this.session = new ArchiveSession();
	}
	
	static {
		registry = new HashMap();
	}
	
	public ArchiveFile() {
		this.ready = false;
		this.handle = null;
		this.reader = null;
		this.comment = "";
	}
	
	@Override
	public void open() {
	}
	
	@Override
	public abstract String getName();
	
	public abstract boolean exists();
	
	public abstract long size();
	
	public abstract String getPath();
	
	public abstract boolean isDirectory();
	
	@Override
	public int extractTo(final String path) throws IOException {
		return -1;
	}
	
	@Override
	public void replaceWith(final String path) {
	}
}
