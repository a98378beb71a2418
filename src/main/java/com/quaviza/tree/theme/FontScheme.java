/*
 * Plain TreeNode subtype with no members of its own.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class FontScheme extends TreeNode {
}
