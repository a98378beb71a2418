/*
 * Looks up a child relationship node by key and reads its path attribute, returning null when no
 * child has that key.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.RelationshipNode;

public final class ExternalLink extends TreeNode {
    
    public final String getPath(String TAG_key_in) {
        String  ret_val = null;
        TreeNode search = getChild(TAG_key_in);
        
        if (search != null) {
            ret_val = ((RelationshipNode)search).getAttribute("path");
        }
        
        return ret_val;
    }
}
