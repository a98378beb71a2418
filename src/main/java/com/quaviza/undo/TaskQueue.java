package com.quaviza.undo;

import com.quaviza.tag.ResourceHelper;

import java.util.ArrayList;

/**
 *  Stack of deferred tasks; the most recently added queued task runs first.
 *
 */
public final class TaskQueue {


	/**
	 * Used as a stack: entries are added at the end and popped from the end, so the newest runs
	 * first.
	 */
	private ArrayList entries = new ArrayList();


	/**
	 *  Queue stored in the given holder
	 *
	 *@param  r  Containing holder
	 *@return    The queue, or null
	 */

	public static TaskQueue getQueue(ResourceHelper r) {
		if (r == null) {
			return null;
		}
		// The queue is stored under key 1 of the holder. When it is absent, every static helper
		// does nothing.
		TaskQueue out = (TaskQueue) r.getValue(1);
		return out;
	}


	/**
	 *  Adds a task to the holder's queue
	 *
	 *@param  r             Containing holder
	 *@param  evt           Code to defer
	 *@param  runNext       Whether draining continues after this task
	 *@param  executeOrder  Relative order
	 */


	public static void schedule(ResourceHelper r, Task evt, boolean runNext, int executeOrder) {
		TaskQueue f = getQueue(r);
		if (f != null) {
			f.addEntry(evt, runNext, executeOrder);
		}
	}


	/**
	 *  Runs queued tasks of the holder's queue
	 *
	 *@param  r  Containing holder
	 *@return    The last task run, or null
	 */


	public static TaskEntry runNext(ResourceHelper r) {
		TaskQueue f = getQueue(r);
		if (f != null) {
			return f.drain();
		}
		else {
			return null;
		}
	}


	/**
	 *  Marks the last task as finished
	 *
	 *@param  r  Containing holder
	 */


	public static void markFinished(ResourceHelper r) {
		TaskQueue f = getQueue(r);
		if (f != null) {
			// Only the most recently added entry changes, and an empty queue is left alone.
			if (!f.entries.isEmpty()) {
				TaskEntry u = (TaskEntry) f.entries.get(f.entries.size() - 1);
				if (u != null) {
					u.state = ActionState.FINISHED;
				}
			}
		}
	}

	/**
	 *  Marks the last task as cancelled
	 *
	 *@param  r  Containing holder
	 */

	public static void markCancelled(ResourceHelper r) {
		TaskQueue f = getQueue(r);
		if (f != null) {
			if (!f.entries.isEmpty()) {
				TaskEntry u = (TaskEntry) f.entries.get(f.entries.size() - 1);
				if (u != null) {
					u.state = ActionState.CANCELLED;
				}
			}
		}
	}


	private void addEntry(Task u, boolean absorbNext, int executeOrder) {
		TaskEntry u2 = new TaskEntry();
		u2.updateEvent = u;
		// runNext is stored as cancelPostEvent. When true, drain goes on to the next task after
		// running this one.
		u2.cancelPostEvent = absorbNext;
		u2.executeOrder = executeOrder;
		entries.add(u2);
	}


	/**
	 *  Whether the last task is still queued
	 *
	 *@return    true if the last task is queued
	 */


	public final boolean isPending() {
		if (entries.isEmpty()) {
			return false;
		}
		TaskEntry u = (TaskEntry) entries.get(entries.size() - 1);
		if (u != null) {
			if (!(u.state == ActionState.QUEUED)) {
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 *  Whether the last task is finished
	 *
	 *@return    true if the last task is marked finished
	 */

	public final boolean isFinished() {
		if (entries.isEmpty()) {
			return false;
		}
		TaskEntry u = (TaskEntry) entries.get(entries.size() - 1);
		return u != null && u.state == ActionState.FINISHED;
	}


	/**
	 *  Pops and runs tasks while the task just run has cancelPostEvent set.
	 */


	private TaskEntry drain() {
		// Stops at the first task run without cancelPostEvent and returns it. A finished or
		// cancelled top entry blocks all entries below it.
		TaskEntry u;
		while (true) {
			u = popIfQueued();
			if (u != null) {
				u.updateEvent.run();
				if (u.cancelPostEvent) {
					continue;
				}
				return u;
			}
			return u;
		}
	}


	/**
	 *  Pops the last task
	 *
	 *@return    The task, or null if empty or the last task is not queued
	 */

	private synchronized TaskEntry popIfQueued() {
		if (entries.isEmpty()) {
			return null;
		}
		TaskEntry u = (TaskEntry) entries.get(entries.size() - 1);
		if (u != null) {
			if (!(u.state == ActionState.QUEUED)) {
				return null;
			}
		}
		// A null top entry is removed and returned as null, which ends draining.
		u = (TaskEntry) entries.remove(entries.size() - 1);
		return u;
	}
}
