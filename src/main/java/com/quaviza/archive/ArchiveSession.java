/*
 * Holds one EntryState, created with each session.
 */
package com.quaviza.archive;

public final class ArchiveSession
{
	private EntryState state;
	
	public ArchiveSession() {
		this.state = new EntryState();
	}
}
