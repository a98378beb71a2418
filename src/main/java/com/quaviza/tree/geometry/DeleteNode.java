package com.quaviza.tree.geometry;

import com.quaviza.tree.TreeNode;

/**
 * Revision node built by DeleteHandler; all behaviour is inherited from TreeNode.
 */
public final class DeleteNode extends TreeNode {
}
