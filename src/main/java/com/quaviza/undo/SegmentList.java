package com.quaviza.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled stack of segments.
 *
 */
public final class SegmentList {


	public String label = "";


	/**
	 * The list is untyped. Only push adds to it, so elements are Segments or null.
	 */
	private List items = new ArrayList();


	/**
	 *  Whether the list has any segments
	 *
	 *@return    true if not empty
	 */

	public final boolean hasItems() {
		return !items.isEmpty();
	}


	/**
	 *  Number of segments
	 *
	 *@return    The size value
	 */

	public final int size() {
		return items.size();
	}


	/**
	 *  Last segment, or null if empty
	 *
	 *@return    The last segment
	 */


	public final Segment peek() {
		// An empty list gives null instead of throwing.
		if (items.isEmpty()) {
			return null;
		}
		else {
			return (Segment) items.get(items.size() - 1);
		}
	}


	/**
	 *  Appends a segment
	 *
	 *@param  a  To add
	 */


	public final void push(Segment a) {
		items.add(a);
	}


	/**
	 *  Remove segment by index
	 *
	 *@param  pos  Index
	 *@return      The removed segment
	 */


	public final Segment remove(int pos) {
		// An index outside 0 to size-1 throws IndexOutOfBoundsException.
		return (Segment) (Segment) items.remove(pos);
	}
}
