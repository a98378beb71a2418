/*
 * Adds no members; Path2.close appends one of these named close.
 */
package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

public final class ClosePath extends TreeNode {
}
