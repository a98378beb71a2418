/*
 * Per-entry state holder that starts with flag false and no name.
 */
package com.quaviza.archive;

public final class EntryState
{
	private Boolean flag;
	private String name;
	
	public EntryState() {
		this.flag = Boolean.FALSE;
		this.name = null;
	}
}
