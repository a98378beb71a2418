package com.quaviza.slide.shapetree;

import com.quaviza.tree.TreeNode;

/**
 * One registered slide master: its part path in the attribute "sldMaster", its relationships under
 * "Relationship" and, once parsed, the master under "sldMaster".
 */
public final class ShapeTreePartD extends TreeNode {
}
