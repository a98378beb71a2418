/*
 * Returns the first child as GraphicData, or null when that child is missing or of another type.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * graphic children: graphicData
 * 
 */
public final class GraphicContainer extends TreeNode {

    public final GraphicData getGraphicData() {
	TreeNode node = getChildAt(0);
	if (node instanceof GraphicData){
	    return (GraphicData)node;
	}
	return null;
    }
}
