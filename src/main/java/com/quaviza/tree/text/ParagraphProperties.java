/*
 * Reads paragraph-level formatting from child nodes: the bullet choice, line spacing, space before
 * and after, and default run formatting taken from the defRPr child. Every run-level getter goes
 * through one private lookup and returns null when defRPr is absent. Otherwise it defers to
 * RunProperties or reads an attribute of a named child.
 */
package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;
import com.quaviza.shape.RunProperties;

public class ParagraphProperties extends TreeNode {

    
    
    /**
     * Returns the first bullet element found (buNone, buChar, buAutoNum, buBlip).
     * @return the bullet element, or null if there is none.
     */
    public final TreeNode getBullet() {
        TreeNode bullet = null;

        // Checked in the order buNone, buChar, buAutoNum, buBlip, so when several are present the
        // earlier one wins; buBlip is returned as found, null included.
        bullet = getChild("buNone");
        if (bullet != null) {
            return bullet;
        }
        bullet = getChild("buChar");
        if (bullet != null) {
            return bullet;
        }
        bullet = getChild("buAutoNum");
        if (bullet != null) {
            return bullet;
        }
        return getChild("buBlip");
    }
    
    public final SpacingSpec getLineSpacing() {
        SpacingSpec ret_val = null;
        // Line spacing, space before and space after are each a SpacingSpec child, under lnSpc,
        // spcBef and spcAft.
        TreeNode search = getChild("lnSpc");

        if (search != null) {
            ret_val = (SpacingSpec)search;
        }

        return ret_val;
    }

    public final SpacingSpec getSpaceBefore() {
        SpacingSpec ret_val = null;
        TreeNode search = getChild("spcBef");

        if (search != null) {
            ret_val = (SpacingSpec)search;
        }

        return ret_val;
    }

    public final SpacingSpec getSpaceAfter() {
        SpacingSpec ret_val = null;
        TreeNode search = getChild("spcAft");

        if (search != null) {
            ret_val = (SpacingSpec)search;
        }

        return ret_val;
    }
    
    public final String getLatinTypeface() {
        String ret_val = null;
        RunProperties rPr = getRunProperties();
        
        // Both defRPr and its latin child must exist; the typeface attribute itself may still be
        // null.
        if (rPr != null && rPr.getChild("latin") != null) {
            ret_val = (rPr.getChild("latin")).getAttribute("typeface");
        }
        return ret_val;
    }
    
    public final String getUnderline() {
        String ret_val = null;
        RunProperties    rPr = getRunProperties();
        
        if (rPr != null && rPr.getChild("u") != null) {
            // Returns the raw val attribute of the u child, with no mapping.
            ret_val = (rPr.getChild("u")).getAttribute("val");
        }

        return ret_val;
    }
    
    public final String getFontSize() {
        String ret_val = null;
        RunProperties rPr = getRunProperties();
        
        if (rPr != null) {
            // Returns the result of RunProperties.getSize, or null when defRPr is missing.
            ret_val = rPr.getSize();
        }

        return ret_val;
    }

    public final String getItalic() {
        String ret_val = null;
        RunProperties rPr = getRunProperties();
        
        if (rPr != null) {
            ret_val = rPr.getItalic();
        }

        return ret_val;
    }
    
    public final String getBaseline() {
        String ret_val = null;
        RunProperties  rPr = getRunProperties();
        
        if (rPr != null) {
            ret_val = rPr.getBaseline();
        }

        return ret_val;
    }
    
    public final TreeNode getSolidFill() {
        TreeNode    ret_val = null;
        RunProperties rPr = getRunProperties();
        
        if (rPr != null) {
            // Fill nodes come from RunProperties; a missing defRPr gives null.
            ret_val = rPr.getSolidFill();
        }

        return ret_val;
    }

    public final TreeNode getGradFill() {
        TreeNode      ret_val = null;
        RunProperties rPr = getRunProperties();
        
        if (rPr != null) {
            ret_val = rPr.getGradFill();
        }

        return ret_val;
    }

    /**
     * Single source of defRPr for every run-level getter here; a defRPr child of another type
     * would fail the cast.
     */
    private RunProperties getRunProperties() {
        RunProperties rPr = null;
        TreeNode      search = getChild("defRPr");

        if (search != null) {
            rPr =  (RunProperties)search;
        }
        
        return rPr;
    } 
    
}
