/*
 * Integer constants for a task entry's lifecycle: queued, finished, cancelled.
 */
package com.quaviza.undo;

public final class ActionState {

	protected ActionState() {
	}


	public static final int QUEUED = 1;

	public static final int FINISHED = 2;

	public static final int CANCELLED = 3;

}
