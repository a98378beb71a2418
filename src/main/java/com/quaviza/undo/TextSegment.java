package com.quaviza.undo;

/**
 *  Segment carrying text
 *
 */
public final class TextSegment extends Segment{


	/**
	 * Defaults to an empty string rather than null.
	 */
	public String text = "";


}
