package com.quaviza.diagram;

/** Presentation Link */
final class PresLink {
	/** Owning presentation point */
	private PointNode owner;
	/** Source model id of the "presOf" connection */
	String srcId;
	/** Destination order number */
	int destOrd;
	/** Source order number */
	int srcOrd;

	/** Create presentation link */
	PresLink(PointNode p) {
		owner = p;
		// Links start with an empty id and zero orders. linkConnections fills them.
		srcId = "";
		destOrd = 0;
		srcOrd = 0;
	}
}
