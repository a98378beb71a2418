/*
 * Returns the path attribute of the relationship child stored under the given key, or null when no
 * such child exists.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.RelationshipNode;

public final class RelationshipPath extends TreeNode {

    
    public final String getPath(String key_in) {
        String  path = null;
        TreeNode child = getChild(key_in);
        
        if (child != null) {
            path = ((RelationshipNode)child).getAttribute("path");
        }
        
        return path;
    }

}
