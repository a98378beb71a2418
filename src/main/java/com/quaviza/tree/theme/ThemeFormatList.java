/*
 * Declares no members; a plain TreeNode subtype.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class ThemeFormatList extends TreeNode {
}
