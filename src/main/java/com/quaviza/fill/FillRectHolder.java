/*
 * Returns the fillRect child cast to FillRectNode, or null when absent.
 */
package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

public final class FillRectHolder extends TreeNode {
	public final FillRectNode getFillRect() {
		TreeNode node = getChild("fillRect");
		if (node != null) {
			return (FillRectNode) node;
		}
		return null;
	}
}
