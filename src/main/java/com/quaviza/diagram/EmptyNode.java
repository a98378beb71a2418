package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

/**
 * Empty tree node
 */
public final class EmptyNode extends TreeNode { }
