package com.quaviza.tree.geometry;

import com.quaviza.tree.TreeNode;

/**
 * Revision node built by InsertHandler; all behaviour is inherited from TreeNode.
 */
public final class InsertNode extends TreeNode {
}
