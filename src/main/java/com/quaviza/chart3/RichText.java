/*
 * Extracts text from a title's tx node: from its rich paragraph, from a literal v child, or from
 * the first cached point under strRef/strCache. Every getter returns null when its child node is
 * missing.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class RichText extends TreeNode {
    public final String getRichText() {
        TreeNode rich = getChild("rich");
        return rich != null ? ((RichParagraph) rich).getParagraphText() : null;
    }

    public final TreeNode getRichDefRPr() {
        TreeNode rich = getChild("rich");
        return rich != null ? ((RichParagraph) rich).getDefRPr() : null;
    }

    public final TreeNode getRichRun() {
        TreeNode rich = getChild("rich");
        return rich != null ? ((RichParagraph) rich).getRunOrField() : null;
    }

    public final String getText() {
        TreeNode v = getChild("v");
        return v != null ? v.getValue() : null;
    }

    /**
     * Reads only the point at index 0 of strCache, through StringValue, so later cached points are
     * ignored. TitleParser falls back to this when the rich text is null.
     */
    public final String getStrRefText() {
        TreeNode strRef = getChild("strRef");
        if (strRef != null) {
            TreeNode strCache = strRef.getChild("strCache");
            if (strCache != null) {
                TreeNode pt = strCache.getChildAt(0);
                if (pt != null)
                    return ((StringValue) pt).getValueText();
            }
        }
        return null;
    }
}
