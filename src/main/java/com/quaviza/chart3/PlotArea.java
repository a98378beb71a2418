/*
 * Tree node type with no members of its own.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class PlotArea
  extends TreeNode
{}
