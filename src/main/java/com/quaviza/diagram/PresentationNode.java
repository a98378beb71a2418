/*
 * Reads presentation attributes of a diagram node, turning absent or unparsable values into
 * defaults: 0 for numbers, "norm" for direction and false for placeholder.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

public final class PresentationNode extends TreeNode {
    /**
     * Example: "3" gives 3, while "3.5" fails Integer.parseInt and gives 0.
     */
    public final int getStyleCount() {
        String attribute = getAttribute("presStyleCnt");
        if (attribute != null) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * A missing presLayoutVars, dir child or val attribute all give "norm".
     */
    public final String getLayoutDirection() {
        TreeNode child = getChild("presLayoutVars");
        if (child != null) {
            TreeNode child2 = child.getChild("dir");
            if (child2 != null && child2.getAttribute("val") != null) {
                return child2.getAttribute("val");
            }
        }
        return "norm";
    }

    public final int getStyleIndex() {
        String attribute = getAttribute("presStyleIdx");
        if (attribute != null) {
            try {
                return Integer.parseInt(attribute);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * A missing attribute and a non-numeric one both give 0.0, indistinguishable from a real 0.
     */
    public final double getNeighborX() {
        try {
            String attribute = getAttribute("custLinFactNeighborX");
            return attribute != null ? Double.parseDouble(attribute) : 0.0d;
        } catch (Exception e) {
            return 0.0d;
        }
    }

    public final double getNeighborY() {
        try {
            String attribute = getAttribute("custLinFactNeighborY");
            return attribute != null ? Double.parseDouble(attribute) : 0.0d;
        } catch (Exception e) {
            return 0.0d;
        }
    }

    /**
     * Only "1" counts; other text such as "true" gives false.
     */
    public final boolean isPlaceholder() {
        String attribute = getAttribute("phldr");
        if (attribute != null) {
            return attribute.equalsIgnoreCase("1");
        }
        return false;
    }
}
