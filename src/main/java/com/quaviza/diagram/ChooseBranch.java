package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

/** Diagram tree node */
public final class ChooseBranch extends TreeNode { }
