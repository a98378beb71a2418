/*
 * Theme casts the lnStyleLst child of the format scheme to this type.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class LineStyleList extends TreeNode
{
}
