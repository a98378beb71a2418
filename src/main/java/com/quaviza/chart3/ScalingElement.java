/*
 * Tree node type whose max and min attributes AxisParser reads.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class ScalingElement
  extends TreeNode
{}
