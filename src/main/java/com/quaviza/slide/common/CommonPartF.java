package com.quaviza.slide.common;

import com.quaviza.tree.TreeNode;

/**
 * One sldMasterId entry of the presentation's master list; the attribute "rId" holds its
 * relationship id.
 */
public final class CommonPartF extends TreeNode {
}
