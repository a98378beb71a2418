/*
 * Input connection that sends soft-keyboard text to an InputTarget instead of an editable buffer.
 * Commits, surrounding-text deletes and key events for delete, Enter and digits become insertText
 * or deleteBackward calls; anything not handled falls through to the base connection. A committed
 * flag, set by commits, deletes and Enter, makes later multi-character key events be consumed
 * without inserting.
 */
package com.quaviza.undo.ime;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

public final class TargetInputConnection extends BaseInputConnection {

	private InputTarget target = null;
	private boolean committed = false;


	public TargetInputConnection(InputTarget view) {
		super(view.getView(), false);
		target = view;
	}


	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (text == null) {
			return true;
		}
		if (target != null) {
			target.insertText(text.toString());
			committed = true;
			return true;
		}
		return super.commitText(text, newCursorPosition);
	}


	/**
	 * Each call becomes one deleteBackward regardless of the requested lengths.
	 */
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		if (target != null) {
			target.deleteBackward();
			committed = true;
			return true;
		}
		return super.deleteSurroundingText(leftLength, rightLength);
	}


	public boolean sendKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (key == KeyEvent.KEYCODE_DEL) {
				if (target != null) {
					target.deleteBackward();
					return true;
				}
			} else if (key == KeyEvent.KEYCODE_ENTER) {
				if (target != null) {
					target.insertText("\n");
					committed = true;
					return true;
				}
			} else if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
				if (target != null) {
					// Digit keycodes are consecutive, so KEYCODE_7 minus KEYCODE_0 yields "7".
					target.insertText(String.valueOf(key - KeyEvent.KEYCODE_0));
					return true;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
				event.getCharacters();
			}
			if (committed) {
				return true;
			} else {
				// Only before any commit is an unknown-key multiple event's character string
				// inserted, and only when non-empty.
				if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
					String data = event.getCharacters();
					if (target != null) {
						if (!data.isEmpty()) {
							target.insertText(data);
							return true;
						}
					}
				}
			}
		}
		return super.sendKeyEvent(event);
	}


	@Override
	public CharSequence getTextAfterCursor(int length, int flags) {
		try {
			return super.getTextAfterCursor(length, flags);
		} catch (Throwable t) {
			t.printStackTrace();
			return "";
		}
	}



}
