package com.quaviza.diagram;

/** Grid direction layout strategy */
final class GridDirLayout extends LayoutTypeBase {
	/** Owning layout algorithm */
	private LayoutAlgorithm tree;

	/** Create grid direction layout strategy */
	GridDirLayout(LayoutAlgorithm algorithm, LayoutAlgorithm parent) {
		super(algorithm, parent);
		tree = algorithm;
	}

	/**
	 * Direction text of this layout
	 * @return "grDir" attribute or "tL"
	 */
	@Override
	public final String getText() {
		// A missing map or a missing "grDir" entry both give "tL". The stored text is returned
		// unchecked.
		return attributes != null && attributes.get("grDir") != null
			? (String) attributes.get("grDir")
			: "tL";
	}
}
