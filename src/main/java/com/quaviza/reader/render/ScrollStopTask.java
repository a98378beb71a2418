package com.quaviza.reader.render;

/**
 * Aborts a scroll animation that has not finished yet.
 */
final class ScrollStopTask implements Runnable {
	private PageView view = null;

	ScrollStopTask(PageView pageView) {
		this.view = pageView;
	}

	@Override
	public final void run() {

		PageView localPageView = this.view;

		// The null check covers a task that runs after finish() has cleared the scroller.
		if ((localPageView.scroller != null) && (!localPageView.scroller.isFinished()))
			localPageView.scroller.abortAnimation();
	}
}
