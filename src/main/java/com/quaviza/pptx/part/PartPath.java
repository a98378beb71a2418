/*
 * Splits the node's slash-separated path value into its parent folder and the path of its matching
 * relationships part.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;

public final class PartPath extends TreeNode {
    
    public final String getParentPath() {
        String path = null;
        
        if (value != null) {
            int index = value.lastIndexOf("/");
            // Keeps everything before the last slash; a value with no slash makes lastIndexOf
            // return -1 and substring throw.
            path = value.substring(0, index);
        }
        
        return path;
    }
    
    // dir/name -> dir/_rels/name.rels
    public final String getRelsPath() {
        String path = null;

        if (value != null) {
            int index = value.lastIndexOf("/");
            // For ppt/slides/slide1.xml the index is 10, giving ppt/slides/_rels/slide1.xml.rels.
            path = value.substring(0, index) + "/_rels/" + 
                   value.substring(index+1, value.length()) + ".rels";
        }
        
        return path;
    }
}
