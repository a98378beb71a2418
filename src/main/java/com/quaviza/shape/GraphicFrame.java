/*
 * Reads a graphic frame's hidden flag, transform and graphic data. getGraphicDataName goes through
 * getGraphicData, which reaches graphicData via the graphic child's GraphicContainer, then returns
 * the name of that node's first child, or null along any missing step.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * graphicFrame children: nvGraphicFramePr
 * xfrm
 * graphic
 * 
 */
public final class GraphicFrame extends TreeNode {

    public final boolean isHidden() {
	TreeNode node = getChild("nvGraphicFramePr");	
	NonVisualGraphicFrameProps gfpr = node != null ? (NonVisualGraphicFrameProps) node : null;

	if (gfpr != null) {
	    node = gfpr.getChild("cNvPr");
	    if (node != null && node.getAttribute("hidden") != null) {
		// Only the exact string 1 counts as hidden, so a value such as true yields false.
		return node.getAttribute("hidden").equals("1");
	    }
	}
	return false;
    }

    public final String getGraphicDataName() {
	GraphicData data = getGraphicData();
	if (data != null) {
	    TreeNode node = data.getChildAt(0);
	    if (node != null) {
		return node.name;
	    }
	}
	return null;
    }

    public final Transform getXfrm() {
	TreeNode node = getChild("xfrm");
	if (node != null) {
	    return (Transform) node;
	}
	return null;
    }

    public final GraphicData getGraphicData() {
	TreeNode node = getChild("graphic");
	if (node != null) {
	    return ((GraphicContainer) node).getGraphicData();
	}
	return null;
    }
}
