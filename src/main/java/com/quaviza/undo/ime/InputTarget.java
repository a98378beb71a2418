/*
 * Text sink that an input connection feeds inserts and backward deletes.
 */
package com.quaviza.undo.ime;

import android.view.View;

public interface InputTarget {

	public void insertText(String text);

	public void deleteBackward();

	public View getView();


}
