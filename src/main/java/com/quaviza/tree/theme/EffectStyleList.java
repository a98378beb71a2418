/*
 * Adds no members; all of its behavior comes from TreeNode.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class EffectStyleList extends TreeNode {
}
