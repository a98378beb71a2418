/*
 * Declares nothing beyond TreeNode; it exists as its own node type.
 */
package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

public final class GradientStop extends TreeNode {

}
