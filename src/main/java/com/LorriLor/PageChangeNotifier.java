/*
 * Runnable that sends the listener, as action 1, the current page counted from one, the page count
 * and, when a scroll view exists, whether it can scroll; it then sends action 14 only if opening
 * succeeded with at least one page.
 */
package com.LorriLor;

import android.os.Bundle;

final class PageChangeNotifier
	implements Runnable
{
	private int curPage;
	private boolean openSucc;
	private LorriLor owner;
	private int pageCount;

	PageChangeNotifier(LorriLor reader, int curPage, int pageCount, boolean openSucc)
	{
		this.owner = reader;
		this.curPage = curPage;
		this.pageCount = pageCount;
		this.openSucc = openSucc;
	}

	@Override
	public final void run()
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("cur_page", this.curPage + 1);
		localBundle.putInt("page_count", this.pageCount);
		if (this.owner.scrollView != null)
			localBundle.putBoolean("enable_seek", this.owner.scrollView.isScrollable());
		if (this.owner.listener == null)
			return;
		this.owner.listener.callbackAction(1, localBundle, null);
		if ((!openSucc) || (pageCount <= 0))
			return;
		this.owner.listener.callbackAction(14, null, null);
	}
}
