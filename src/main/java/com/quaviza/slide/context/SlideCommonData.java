package com.quaviza.slide.context;

import com.quaviza.tree.TreeNode;

/**
 * A parsed sldMaster, with its attributes, its children keyed by element name and, once attached,
 * its relationships under "Relationship".
 */
public final class SlideCommonData extends TreeNode {
}
