/*
 * bgRef node whose getIndex parses idx, returning 0 when idx is missing or not an integer, such as
 * "x".
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

public final class BackgroundStyleRef extends TreeNode
{
    public final int getIndex()
    {
        String val = this.getAttribute("idx");
        if (val != null)
        {
            try
            {
                return Integer.valueOf(val);
            }
            catch (Exception e)
            {
            }
        }
        return 0;
    }
}
