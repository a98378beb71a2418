package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

/**
 * fillRect
 * 
 */
public final class FillRectNode extends TreeNode {

}
