package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.List;

/** Diagram Point Node, ptLst/pt nodes */
public final class PointNode extends TreeNode {
	/** List of destination ids of "presOf" connections */
	public List presIds = null;
	/** List of child point ids */
	private List childIds = null;
	/** Parent point id from "presParOf" connection */
	public String parentId = "";
	/** List of presentation link nodes */
	public List presLinks = null;

	/** get presentation set item or null */
	public final PresentationNode getPresSet() {
		// The "prSet" child is cast to PresentationNode. The result is null when the child is
		// absent.
		return getChild("prSet") != null
			? (PresentationNode) getChild("prSet") : null;
	}
}
