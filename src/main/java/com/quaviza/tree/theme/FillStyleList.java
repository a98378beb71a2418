/*
 * Returns the child at index_in through getChildAt; Theme passes its style index minus 1, or minus
 * 1001 for background fills.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class FillStyleList extends TreeNode
{
    public final TreeNode getFillStyle(int index_in) {
        TreeNode fillStyle = getChildAt(index_in);
        
        if (fillStyle != null) {
            return (TreeNode)fillStyle;
        }
        
        return null;
    }
}
