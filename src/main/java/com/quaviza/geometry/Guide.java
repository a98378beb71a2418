package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * gd name
 * fmla
 * 
 */
public final class Guide extends TreeNode {
}
