package com.quaviza.slide.common;

import com.quaviza.tree.TreeNode;

/**
 * One sldId entry of the presentation's slide list; the attribute "rId" holds its relationship id.
 */
public final class CommonPartD extends TreeNode {
}
