/*
 * Represents an entry inside an archive, named by its parent plus an entry path. It routes entry
 * listing, mode and index lookups to CacheFile only when the parent's type bits equal 0x100;
 * otherwise they give empty or -1.
 */
package com.quaviza.archive;

import android.os.Build;
import android.os.StatFs;

import com.quaviza.archive2.CacheFile;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class ArchiveMember extends ArchiveFile
{
	protected final ArchiveFile parent;
	protected final String entryName;
	public static int chunkSize = 2097152;

	/**
	 * Normalizes the entry path before building a CacheFile. Leading "./" is stripped, "/./"
	 * collapses to "/", and each "/../" removes the segment before it. For example, "./a/./b/../c"
	 * becomes "a/c". A "/../" with no slash before it drops everything up to and including it and
	 * stops. The result is null for a null archive or a parent outside the zip family.
	 */
	public static ArchiveMember create(ArchiveFile archive, String entryPath) {
		if (archive == null) {
			return null;
		} 
		// strip leading "./" segments
		for(; entryPath.startsWith("./"); entryPath = entryPath.substring(2)) {
			;
		}

		int index;
		while((index = entryPath.lastIndexOf("/./")) != -1) {
			entryPath = entryPath.substring(0, index) + entryPath.substring(index + 2);
		}

		while((index = entryPath.indexOf("/../")) > 0) {
			int slash = entryPath.lastIndexOf(47, index - 1);
			if (slash == -1) {
				entryPath = entryPath.substring(index + 4);
				break;
			}

			entryPath = entryPath.substring(0, slash) + entryPath.substring(index + 3);
		}
		if ((archive.typeFlags & '\uff00') != 256) {
			return null;
		} 
		return new CacheFile(archive, entryPath);
	} 

	static List listArchiveEntries(ArchiveFile archive) {
		return (archive.typeFlags & '\uff00') != 256 ? Collections.emptyList() : CacheFile.listArchiveEntries(archive);
	} 

	static int resolveEntryMode(ArchiveFile archive) {
		int mode = (archive.typeFlags & '\uff00') != 256 ? -1 : CacheFile.resolveEntryMode(archive);
		// A plain directory reports mode 8, whatever CacheFile says.
		return !archive.isArchive() && archive.isDirectory() ? 8 : mode;
	}

	public static int resolveEntryIndex(ArchiveFile archive, String name) throws IOException {
		return (archive.typeFlags & '\uff00') != 256 ? -1 : CacheFile.resolveEntryIndex(archive, name);
	} 

	protected ArchiveMember(ArchiveFile parent, String entryName) {
		this.parent = parent;
		this.entryName = entryName;
		this.closed = false;
		// parent and entryName must be set first because init reads getName.
		this.init();
	} 

	@Override
	public final String getPath() {
		return this.parent.getPath() + ":" + this.entryName;
	} 

	@Override
	public final String getName() {
		return this.entryName;
	} 

	public final ArchiveFile getParent() {
		return this.parent;
	} 

	@Override
	public void close() {
	} 

	public static long getFreeSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			stat.restat(path);
			// Free space is block size times available blocks, using the long variants from API
			// 18. An invalid path gives 0.
			return Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() * stat.getAvailableBlocksLong() : (long) stat.getBlockSize() * stat.getAvailableBlocks();
		} catch (IllegalArgumentException ex) {
			return 0L;
		}
	} 
}
