/*
 * Table node type declaring nothing beyond what TreeNode supplies.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

public final class Table extends TreeNode
{
}
