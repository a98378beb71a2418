/*
 * Gets a title's text from its tx child: first the rich paragraph text, and if that is null, the
 * first strRef cache point. It returns null when there is no tx child.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class TitleParser extends TreeNode {
    public final String getTitleText() {
        TreeNode rt = getChild("tx");
        if (rt != null) {
            RichText richText = (RichText) rt;
            String text = richText.getRichText();
            return text == null ? richText.getStrRefText() : text;
        }
        return null;
    }
}
