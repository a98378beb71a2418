/*
 * Finds one colour node for a style label, reusing StyleResolver's walk and reading the list named
 * by colorListKey.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.Iterator;

public final class FillColorResolver extends StyleResolver {
    TreeNode fillColorNode = null;
    String colorListKey = "fillClrLst";
    private DiagramBuilder builder = null;

    public FillColorResolver(DiagramBuilder diagramBuilder) {
        super(diagramBuilder);
        this.builder = diagramBuilder;
    }

    @Override
    protected final void applyStyleLabel(TreeNode treeNode) {
        // Cleared at each matching label, so the last match decides. Null entries are not counted:
        // groupIndex 1 over a, null, b gives b.
        this.fillColorNode = null;
        TreeNode child = treeNode.getChild(this.colorListKey);
        if (child != null && child != null && child.children != null) {
            int i = 0;
            Iterator it = child.children.iterator();
            while (it.hasNext()) {
                TreeNode treeNode2 = (TreeNode) it.next();
                if (treeNode2 != null) {
                    if (this.groupIndex == i) {
                        this.fillColorNode = treeNode2;
                        return;
                    }
                    i++;
                }
            }
        }
    }
}
