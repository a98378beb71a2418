package com.quaviza.tree.geometry;

import com.quaviza.tree.TreeNode;

/**
 * Revision node built by ChangeHandler; all behaviour is inherited from TreeNode.
 */
public final class ChangeNode extends TreeNode {
}
