package com.quaviza.diagram;

/** Direction enumeration: norm, rev */
enum Direction {
	norm(0), rev(1);
	private int value = 0;
	/** constructor: create direction */
	Direction(int val) { value = val; }
	/** Parse Order: order to integer, 1 for "rev", else 0 */
	public static int parseOrder(String s) {
		// The match is case-insensitive. Null or any other text gives 0, the same as "norm".
		if ("norm".equalsIgnoreCase(s))
			return 0;
		else if ("rev".equalsIgnoreCase(s))
			return 1;
		return 0;
	}
}
