package com.quaviza.undo;

/**
 *  Can be run
 *
 */
public interface Task {


	/**
	 * Runs synchronously inside TaskQueue.runNext on the calling thread.
	 */
	public void run();


}
