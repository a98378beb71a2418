package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

/** Diagram tree node */
public final class ConnectionNode extends TreeNode { }
