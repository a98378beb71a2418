/*
 * Reads relationship children by key: the raw path attribute, the theme and table style paths
 * under fixed keys, and a Target attribute resolved against a parent folder.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.RelationshipNode;

public final class RelationshipsPart extends TreeNode {
 
    
    /**
     * Turns a Target into a part path; null when the key or its Target attribute is absent.
     */
    public final String resolveTarget(String key_in, String parentPath_in) {
        String      ret_val = null;
        TreeNode search = getChild(key_in);
        String      value = null;
        
        if (search != null) {
            value = ((RelationshipNode)search).getAttribute("Target");
        }

        // absolute targets drop the leading slash, relative ones are joined to the parent path
        if (value != null) {
            if (value.startsWith("/")) {
               // For example, /ppt/theme/theme1.xml becomes ppt/theme/theme1.xml.
               ret_val = value.substring(1);
            }
            else {
                // Parent ppt/slides with Target ../slideLayouts/slideLayout1.xml gives
                // ppt/slides/../slideLayouts/slideLayout1.xml; dot segments are kept as they are,
                // and a null parent yields a path starting with null/.
                ret_val = parentPath_in + "/" + value;
            }
        }
        
        return ret_val;
    }

    public final String getPath(String key_in) {
        String     path = null;
        TreeNode  search = getChild(key_in);

        if (search != null) {
            path = ((RelationshipNode)search).getAttribute("path");
        }

        return path;
    }
    
    /**
     * Unlike resolveTarget, returns the stored path attribute unchanged.
     */
    public final String getThemePath() {
        String  themePath = null;
        TreeNode  search = getChild("TAG_Key_Theme");
        
        if (search != null) {
            themePath = ((RelationshipNode)search).getAttribute("path");
        }
        
        return themePath;
    }
    
    public final String getTableStylesPath() {
        String  tableStylePath = null;
        TreeNode  search = getChild("TAG_Key_TableStyles");
        
        if (search != null) {
            tableStylePath = ((RelationshipNode)search).getAttribute("path");
        }
        
        return tableStylePath;
    }
}
