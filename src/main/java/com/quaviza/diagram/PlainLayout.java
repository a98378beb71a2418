package com.quaviza.diagram;

/** Plain layout strategy */
final class PlainLayout extends LayoutTypeBase {
	/** Owning layout algorithm */
	private LayoutAlgorithm tree;

	/** Create plain layout strategy */
	PlainLayout(LayoutAlgorithm algorithm, LayoutAlgorithm parent) {
		// This class overrides nothing, so all behaviour comes from LayoutTypeBase.
		super(algorithm, parent);
		tree = algorithm;
	}
}
