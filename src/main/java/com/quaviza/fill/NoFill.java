package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

/**
 * Marker node type for noFill; it adds nothing beyond the inherited TreeNode behaviour.
 */
public final class NoFill extends TreeNode {

}
