package com.quaviza.shape;

import com.LorriLor.BitmapRenderer;
import com.quaviza.tree.TreeNode;

/**
 * Autofit settings: noAutofit
 * spAutoFit
 * normAutofit
 */
public final class BodyAutofit extends TreeNode {
    public final String getNoAutofitVal() {
        String value;
        // A noAutofit child without val, or with a val that BitmapRenderer.parseBooleanValue accepts, yields
        // "1". Any other val is returned unchanged. With no child the result is null.
        TreeNode node = getChild("noAutofit");
        if (node != null) {
            value = node.getAttribute("val");
            if (value == null || BitmapRenderer.parseBooleanValue(value)) {
                return "1";
            }
            return value;
        }
        return null;
    }

    public final String getSpAutoFitVal() {
        String value;
        // Same rule as getNoAutofitVal: a missing or true val gives "1", other values pass
        // through, and no spAutoFit child gives null.
        TreeNode node = getChild("spAutoFit");
        if (node != null) {
            value = node.getAttribute("val");
            if (value == null || BitmapRenderer.parseBooleanValue(value)) {
                return "1";
            }
            return value;
        }
        return null;
    }

    public final String getFontScale() {
        // Raw attribute string. It is null when normAutofit or fontScale is absent.
        TreeNode node = getChild("normAutofit");
        if (node != null) {
            return node.getAttribute("fontScale");
        }
        return null;
    }

    public final String getLnSpcReduction() {
        // Null when normAutofit or its lnSpcReduction attribute is absent.
        TreeNode node = getChild("normAutofit");
        if (node != null) {
            return node.getAttribute("lnSpcReduction");
        }
        return null;
    }
}
