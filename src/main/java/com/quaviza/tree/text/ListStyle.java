package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

/**
 * List style holding paragraph properties per level.
 */
public final class ListStyle extends TreeNode {
    
    /**
     * Returns the paragraph properties for the given level.
     * @param level_in - the level; empty or "0" selects the default properties (defPPr).
     * @return the matching paragraph properties, or null if there are none.
     */
    public final ParagraphProperties getLevelParagraphProperties(String level_in) {
        // The level must not be null, because length() is called on it.
        TreeNode paragraphProperties = null;
        
        // "0" and the empty string both mean the default properties.
        if (level_in.length() == 0 || level_in.equalsIgnoreCase("0")) {
            TreeNode default_paragraphProperties = getChild("defPPr");
            if (default_paragraphProperties != null) {
                paragraphProperties = default_paragraphProperties;
            }
        }
        else {
            // Level "2" looks up the child "lvl2pPr".
            TreeNode levelSpec = getChild("lvl" + level_in + "pPr");
            paragraphProperties = levelSpec != null ? levelSpec : null;
        }
        
        if (paragraphProperties != null) {
            // A found child that is not a ParagraphProperties makes this cast throw
            // ClassCastException.
            return (ParagraphProperties) paragraphProperties;
        }
        
        return null;
    }

}
