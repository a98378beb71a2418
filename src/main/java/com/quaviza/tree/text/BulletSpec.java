/*
 * Adds no members; all of its behavior comes from TreeNode.
 */
package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

public final class BulletSpec extends TreeNode {
}
