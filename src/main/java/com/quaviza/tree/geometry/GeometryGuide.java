/*
 * Adds no members; behaves exactly as its TreeNode base.
 */
package com.quaviza.tree.geometry;

import com.quaviza.tree.TreeNode;

public final class GeometryGuide extends TreeNode {
}
