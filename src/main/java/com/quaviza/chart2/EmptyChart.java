/*
 * Placeholder chart: prepares and lays out nothing, and every draw hook returns false.
 */
package com.quaviza.chart2;

public final class EmptyChart extends ChartBase {

	@Override
	public final void prepare() {
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
