package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * graphicData
 * 
 */
public final class GraphicData extends TreeNode {

}
