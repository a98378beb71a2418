/*
 * Runnable that stops the page view's scroller animation if it is still running, and does nothing
 * without a scroller.
 */
package com.LorriLor;

final class ScrollAbortTask
	implements Runnable
{
	private PPTPageView owner;

	ScrollAbortTask(PPTPageView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (this.owner.scroller == null)
			return;
		if (this.owner.scroller.isFinished())
			return;
		this.owner.scroller.abortAnimation();
	}
}
