package com.quaviza.diagram;

/** Linear direction layout strategy */
final class LinearDirLayout extends LayoutTypeBase {
	/** Owning layout algorithm */
	private LayoutAlgorithm tree;

	/** Create linear direction layout strategy */
	LinearDirLayout(LayoutAlgorithm algorithm, LayoutAlgorithm parent) {
		super(algorithm, parent);
		tree = algorithm;
	}

	/**
	 * Direction text of this layout
	 * @return "linDir" attribute or "fromL"
	 */
	@Override
	public final String getText() {
		// A missing map or a missing "linDir" entry both give "fromL". The stored text is returned
		// unchecked.
		return attributes != null && attributes.get("linDir") != null
			? (String) attributes.get("linDir")
			: "fromL";
	}
}
