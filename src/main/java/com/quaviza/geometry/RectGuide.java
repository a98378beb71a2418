package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * rect l t r b
 * 
 */
public final class RectGuide extends TreeNode {

}
