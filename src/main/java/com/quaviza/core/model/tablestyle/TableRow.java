package com.quaviza.core.model.tablestyle;

import com.quaviza.tree.TreeNode;

/**
 * One row (a:tr): attribute h, and its cells as children in order.
 */
public final class TableRow extends TreeNode {
}
