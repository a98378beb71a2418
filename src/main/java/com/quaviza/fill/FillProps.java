/*
 * Returns a properties node's fill child by checking noFill, solidFill, gradFill, blipFill,
 * pattFill and grpFill in that order. The first one found wins, so with solidFill and gradFill
 * both present solidFill comes back; with none, null.
 */
package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

/**
 * Fill children: noFill
 * solidFill
 * gradFill
 * blipFill
 * pattFill
 * grpFill
 * 
 */
public final class FillProps extends TreeNode {
	public final TreeNode getFill() {
		TreeNode node = getChild("noFill");
		if (node != null) {
			return node;
		}
		if ((node = getChild("solidFill")) != null) {
			return node;
		}
		if ((node = getChild("gradFill")) != null) {
			return node;
		}
		if ((node = getChild("blipFill")) != null) {
			return node;
		}
		if ((node = getChild("pattFill")) != null) {
			return node;
		}
		if ((node = getChild("grpFill")) != null) {
			return node;
		}
		return null;
	}
}
