/*
 * Looks up the fmtScheme child, and colors by key inside the clrScheme child; each returns null
 * when its child is missing.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class ThemeElements extends TreeNode {

    public final FormatScheme getFormatScheme() {
        FormatScheme ret_val = null;
        TreeNode    search = getChild("fmtScheme");

        if (search != null) {
            ret_val = (FormatScheme)search;
        }

        return ret_val;
    }
    
    public final TreeNode getColor(String strKey_in) {
        TreeNode color = null;
        TreeNode schema = getChild("clrScheme");

        if (schema != null) {
            // The key is the name of a child within clrScheme, not an attribute value.
            color = ((ColorScheme)schema).getChild(strKey_in);
        }
        
        return color;
    }
}
