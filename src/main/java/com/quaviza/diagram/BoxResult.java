package com.quaviza.diagram;

/** Returned by constraint solver result */
public final class BoxResult {
	/** Parent constraint solver */
	private ConstraintSolver owner;

	/** Reference name */
	String refName;

	/** Double precision value */
	double value;

	/** Create diagram layout constraint solver box result */
	public BoxResult(ConstraintSolver owner1) {
		owner = owner1;
		// These start as an empty name and zero. resultFor overwrites both, and refName may become
		// null.
		refName = "";
		value = 0f;
	}
}
