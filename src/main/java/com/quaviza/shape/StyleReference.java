/*
 * Style reference node giving the numeric idx and the schemeClr child cast to ThemeSizeSpec.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.ThemeSizeSpec;

public final class StyleReference extends TreeNode
{
    public final int getIndex()
    {
        // A missing or non-integer idx, such as "a1", returns 0, the same as idx="0".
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

    public final ThemeSizeSpec getSchemeColor()
    {
        TreeNode sc = this.getChild("schemeClr");
        return (sc != null) ? (ThemeSizeSpec)sc : null;
    }
}
