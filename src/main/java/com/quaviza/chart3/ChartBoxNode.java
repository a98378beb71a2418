/*
 * Tree node subclass that adds no members; everything comes from TreeNode.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class ChartBoxNode extends TreeNode {
}
