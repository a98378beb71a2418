/*
 * Detects the soft keyboard opening and closing from global layouts of a root view, comparing its
 * visible window frame height with a caller-supplied reference height. When the reference minus
 * the visible height exceeds 200 the state flips to open and listeners receive the frame's bottom
 * and top; when it drops below 200 it flips to closed. Layouts arrive only after startListening
 * registers the instance.
 */
package com.quaviza.undo.ime;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final List listeners = new LinkedList();

	private final View view;
	private boolean keyboardOpen;
	private boolean awaitingAttach = true;
	private int lastHeight = -1;
	private int threshold = 0;

	public KeyboardVisibilityListener(View activityRootView, int threshold) {
		this(activityRootView, threshold, false);
	}

	private KeyboardVisibilityListener(View activityRootView, int threshold, boolean isOpen) {
		view = activityRootView;
		keyboardOpen = false;
		this.threshold = threshold;
	}

	public void startListening() {
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		awaitingAttach = false;
	}

	@Override
	public void onGlobalLayout() {
		if (awaitingAttach == true) {
			if (keyboardOpen == false) {
				return;
			}
		}
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int bottom = r.bottom;
		int top = r.top;
		int value = r.height();
		if (value < 0) {
			return;
		}
		// Layouts at an unchanged height are ignored.
		if (lastHeight == value) {
			return;
		}
		// Non-positive threshold disables detection.
		if (threshold <= 0) {
			return;
		}
		int heightDiff = threshold - value;

		// Example: threshold 1800, visible height 1500 gives 300, opening; height 1700 gives 100,
		// closing. A difference of exactly 200 changes nothing.
		if (keyboardOpen == false && heightDiff > 200) {
			keyboardOpen = true;
			notifyOpened(bottom, top);
		} else if (keyboardOpen == true && heightDiff < 200) {
			keyboardOpen = false;
			notifyClosed();
		}
		lastHeight = value;
	}


	public final void addListener(KeyboardListener listener) {
		listeners.add(listener);
	}

	private void notifyOpened(int bottom, int top) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			KeyboardListener listener = (KeyboardListener) iterator.next();
			if (listener != null) {
				listener.onKeyboardOpened(bottom, top);
			}
		}
	}

	private void notifyClosed() {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			KeyboardListener listener = (KeyboardListener) iterator.next();
			if (listener != null) {
				listener.onKeyboardClosed();
			}
		}
	}

}
