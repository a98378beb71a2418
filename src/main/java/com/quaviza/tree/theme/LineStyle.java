/*
 * Theme.getLineStyle casts entries of lnStyleLst to this type.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class LineStyle extends TreeNode
{
}
