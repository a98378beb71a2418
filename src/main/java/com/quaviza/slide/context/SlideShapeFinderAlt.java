package com.quaviza.slide.context;

import com.quaviza.tree.TreeNode;

/**
 * A parsed sldLayout, with its attributes and its children keyed by element name.
 */
public final class SlideShapeFinderAlt extends TreeNode {
}
