package com.quaviza.diagram;

import java.util.Comparator;

/** Presentation Link Order by destination order */
final class PresLinkOrder implements Comparator {
	/** Owning presentation point */
	private PointNode owner;

	/** Create presentation link order */
	PresLinkOrder(PointNode p) {
		owner = p;
	}

	/** compare presentation links */
	@Override
	public final int compare(Object presA, Object presB) {
		PresLink a = (PresLink) presA;
		PresLink b = (PresLink) presB;
		// Links sort by ascending destOrd. For example, orders 2 and 0 compare as 2, so the 0 link
		// goes first.
		return a.destOrd - b.destOrd;
	}
}
