/*
 * Runnable that hands the completion flag to the reader's listener in a Bundle under
 * "iscompletion" with action 316, and does nothing when no listener is set.
 */
package com.LorriLor;

import android.os.Bundle;

final class CompletionNotifier
	implements Runnable
{
	private boolean completed;
	private LorriLor reader;

	CompletionNotifier(LorriLor reader, boolean completed)
	{
		this.reader = reader;
		this.completed = completed;
	}

	@Override
	public final void run()
	{
		if (this.reader.listener == null)
			return;
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("iscompletion", this.completed);
		this.reader.listener.callbackAction(316, localBundle, null);
	}
}
