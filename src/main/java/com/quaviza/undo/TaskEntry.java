/*
 * Record of one deferred Task: its drain flag, order and state.
 */
package com.quaviza.undo;

public final class TaskEntry {

	public Task updateEvent = null;
	public boolean cancelPostEvent = false;
	public int executeOrder = -1;
	public int state = ActionState.QUEUED;

}
