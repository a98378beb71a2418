package com.quaviza.slide.shapetree;

import com.quaviza.tree.TreeNode;

/**
 * A slide master's relationships, keyed by Id; the theme relationship is also kept under
 * "TAG_Key_Theme".
 */
public final class ShapeTreePartF extends TreeNode {
}
