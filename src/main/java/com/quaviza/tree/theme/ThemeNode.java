/*
 * Non-final base for several theme types; adds no members to TreeNode.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public class ThemeNode extends TreeNode {
}
