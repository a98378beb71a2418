package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * gdLst
 * 
 */
public final class GuideList extends TreeNode {
}
