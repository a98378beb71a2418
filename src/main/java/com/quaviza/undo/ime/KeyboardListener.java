package com.quaviza.undo.ime;

/**
 * bottom and top are the edges of the visible display frame at the moment the keyboard opens.
 */
public interface KeyboardListener {

	/**
	 * Called when the keyboard is opened
	 */
	public void onKeyboardOpened(int bottom, int top);

	/**
	 * Called when the keyboard is closed again
	 */
	public void onKeyboardClosed();
	
}
