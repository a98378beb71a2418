/*
 * Reads a shape's settings through two private lookups, getSpPr for the spPr child and getStyle
 * for the style child. Style references come from style, while outline, fill, geometry and
 * transform come from spPr, and placeholder type and index from the nvCxnSpPr, nvPr, ph chain.
 * Every public getter returns null as soon as a node on its path is missing, so callers must check
 * each result.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.LineStyle;

public final class Shape2 extends TreeNode {
    private ShapeProperties getSpPr() {
        TreeNode node = getChild("spPr");
        if (node != null) {
            return (ShapeProperties) node;
        }
        return null;
    }

    private ShapeStyle getStyle() {
        TreeNode node = getChild("style");
        if (node != null) {
            return (ShapeStyle) node;
        }
        return null;
    }

    /**
     * Both style getters cast the named child of style to StyleReference.
     */
    public final StyleReference getFillRef() {
        ShapeStyle shstyle = getStyle();
        if (shstyle != null) {
            TreeNode node = shstyle.getChild("fillRef");
            if (node != null) {
                return (StyleReference) node;
            }
        }
        return null;
    }

    public final StyleReference getLnRef() {
        ShapeStyle shstyle = getStyle();
        if (shstyle != null) {
            TreeNode node = shstyle.getChild("lnRef");
            if (node != null) {
                return (StyleReference) node;
            }
        }
        return null;
    }

    /**
     * Returns the spPr outline from ShapeProperties.getOutline as a LineStyle, not the fill;
     * getFill below gives the fill.
     */
    public final LineStyle getFillProps() {
        ShapeProperties shprops = getSpPr();
        if (shprops != null) {
            return shprops.getOutline();
        }
        return null;
    }

    public final TreeNode getFill() {
        ShapeProperties shprops = getSpPr();
        if (shprops != null) {
            return shprops.getFill();
        }
        return null;
    }

    /**
     * prstGeom wins when both exist; custGeom is read only when prstGeom is missing.
     */
    public final TreeNode getPresetOrCustomGeom() {
        TreeNode shprops = getSpPr();
        if (shprops != null) {
            TreeNode node = shprops.getChild("prstGeom");
            if (node == null) {
                return shprops.getChild("custGeom");
            }
            return node;
        }
        return null;
    }

    public final Transform getXfrm() {
        TreeNode shprops = getSpPr();
        if (shprops != null) {
            TreeNode node = shprops.getChild("xfrm");
            if (node != null)
                return (Transform) node;
        }
        return null;
    }

    /**
     * Follows nvCxnSpPr, then nvPr, then ph and returns ph's type attribute; a break at any level
     * yields null.
     */
    public final String getPlaceholderType() {
        TreeNode nvsppr = getChild("nvCxnSpPr");
        if (nvsppr != null) {
            nvsppr = nvsppr.getChild("nvPr");
            if (nvsppr != null) {
                nvsppr = nvsppr.getChild("ph");
                if (nvsppr != null)
                    return nvsppr.getAttribute("type");
            }
        }
        return null;
    }

    /**
     * Same path as getPlaceholderType, but reads ph's idx attribute.
     */
    public final String getPlaceholderIdx() {
        TreeNode nvsppr = getChild("nvCxnSpPr");
        if (nvsppr != null) {
            nvsppr = nvsppr.getChild("nvPr");
            if (nvsppr != null) {
                nvsppr = nvsppr.getChild("ph");
                if (nvsppr != null)
                    return nvsppr.getAttribute("idx");
            }
        }
        return null;
    }
}
