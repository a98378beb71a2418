package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * arcTo wR
 * hR
 * stAng
 * swAng
 * 
 */
public final class ArcToSegment extends TreeNode {
	/**
	 * Holds wR, hR, stAng and swAng as attributes, as written by Path2.arcTo.
	 */
	private boolean reversed = false;
}
