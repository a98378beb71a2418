package com.quaviza.docx.math.node;

import com.quaviza.tree.TreeNode;

/** Office Math tree node */
public final class OperatorNode extends TreeNode { }
