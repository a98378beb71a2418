/*
 * Declares no fields or methods beyond those of TreeNode.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class FontCollection extends TreeNode {
}
