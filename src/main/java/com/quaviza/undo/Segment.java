package com.quaviza.undo;

/**
 *  Base entry held by a SegmentList.
 *
 */
public class Segment {

	public int lineStart = -1;

	public int lineEnd = -1;

	public int type = -1;

	/**
	 *  Whether the type is 2
	 *
	 *@return    The typeTwo value
	 */
	public boolean isTypeTwo() {
		// All fields start at -1, so this is false until type is set to 2.
		return (type == 2);
	}
}
