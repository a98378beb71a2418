package com.quaviza.archive2;

/**
 * Field holder for one central-directory record. Offset, versions, compression method and external
 * attributes can be read back; the other fields can only be set.
 */
public final class ZipEndRecord
{
	private long offset;
	private int versionMadeBy;
	private int versionNeeded;
	private int flags;
	private int compressionMethod;
	private int modTime;
	private long externalAttrs;
	private int modDate;
	private String comment;
	
	public final long getOffset() {
		return this.offset;
	}
	
	public final void setOffset(final long offset) {
		this.offset = offset;
	}
	
	public final int getVersionMadeBy() {
		return this.versionMadeBy;
	}
	
	public final void setVersionMadeBy(final int versionMadeBy) {
		this.versionMadeBy = versionMadeBy;
	}
	
	public final int getVersionNeeded() {
		return this.versionNeeded;
	}
	
	public final void setVersionNeeded(final int versionNeeded) {
		this.versionNeeded = versionNeeded;
	}
	
	public final void setFlags(final int flags) {
		this.flags = flags;
	}
	
	public final int getCompressionMethod() {
		return this.compressionMethod;
	}
	
	public final void setCompressionMethod(final int compressionMethod) {
		this.compressionMethod = compressionMethod;
	}
	
	public final void setModTime(final int modTime) {
		this.modTime = modTime;
	}
	
	public final long getExternalAttrs() {
		return this.externalAttrs;
	}
	
	public final void setExternalAttrs(final long externalAttrs) {
		this.externalAttrs = externalAttrs;
	}
	
	public final void setModDate(final int modDate) {
		this.modDate = modDate;
	}
	
	public final void setComment(final String comment) {
		this.comment = comment;
	}
}
