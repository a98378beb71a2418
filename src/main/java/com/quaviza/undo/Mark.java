/*
 * Empty Segment subclass; only its runtime class tells it apart.
 */
package com.quaviza.undo;

public final class Mark
		extends Segment {

}
