/*
 * Returns the grpSpPr child cast to GroupProps, or null without one.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

public final class GroupShape extends TreeNode {

    public final GroupProps getGrpSpPr() {
	TreeNode node = getChild("grpSpPr");
	if (node != null) {
	    return (GroupProps) node;
	}
	return null;
    }
}
