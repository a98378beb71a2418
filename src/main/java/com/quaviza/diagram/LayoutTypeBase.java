/*
 * Base wrapper that binds a layout type to its LayoutAlgorithm. getCount and getDepth read the
 * child counts of the algorithm's root, and setBounds forwards a frame to the solver together with
 * isHidden. setPosition shifts a shape by offsets measured for a space shape. The algorithm
 * reference serves the root, solver and data-root lookups, while owner supplies the child lookup
 * for unnamed offsets.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;

import java.util.List;

class LayoutTypeBase extends DiagramBase {
    LayoutAlgorithm algorithm;
    private LayoutAlgorithm owner;

    LayoutTypeBase(LayoutAlgorithm owner2, LayoutAlgorithm algorithm2) {
        this.algorithm = null;
        this.owner = owner2;
        this.algorithm = algorithm2;
    }

    public final void setBounds(double x, double y, double width, double height) {
        if (this.algorithm.layoutTree != null) {
            this.algorithm.layoutTree.applyBounds(x, y, width, height, isHidden());
        }
    }

    /**
     * Counts visible children only, and returns 0 when the root has zero width or height, so
     * applyLayout skips such roots. getDepth instead counts all children, space shapes included.
     */
    public final int getCount() {
        LayoutAlgorithm algorithm2 = this.algorithm;
        if (algorithm2 == null) {
            return 0;
        }
        int i = algorithm2.rootNode.countVisibleChildren();
        if (this.algorithm.rootNode.getHeight() == 0.0d || this.algorithm.rootNode.getWidth() == 0.0d) {
            return 0;
        }
        return i;
    }

    @Override
    public int getDepth() {
        LayoutAlgorithm algorithm2 = this.algorithm;
        if (algorithm2 == null) {
            return 0;
        }
        return algorithm2.rootNode.getChildCount();
    }

    /**
     * Depth-first search for a DiagramShape whose text equals name. The node itself is tested
     * first, then each child is checked directly before the search descends into it, and the first
     * hit is returned.
     */
    private DiagramShape findNode(TreeNode node, String name) {
        DiagramShape shape2 = null;
        if (node instanceof DiagramShape) {
            shape2 = (DiagramShape) node;
            if (!name.equals(((DiagramShape) node).text)) {
                shape2 = null;
            }
        }
        if (shape2 != null || node == null || node.children == null) {
            return shape2;
        }
        for (DiagramShape child : (List<DiagramShape>) node.children) {
            if (child != null) {
                if (name.equals(child.text)) {
                    return child;
                }
                shape2 = findNode(child, name);
                if (shape2 != null) {
                    break;
                }
            }
        }
        return shape2;
    }

    /**
     * An empty name offsets the next child after index, stepping over one space shape, and fills
     * the first two offset slots; for example, index 2 with a space shape at 3 moves child 4. A
     * named reference is searched under the data root's child at index + 1, then at index - 1, and
     * fills the last two slots.
     */
    public final void setPosition(int index, String name, double x, double y) {
        if (TextUtils.isEmpty(name)) {
            int toChild = index + 1;
            DiagramShape target = this.owner.getChild(toChild);
            if (target != null && target.isSpaceShape()) {
                target = this.owner.getChild(toChild + 1);
            }
            if (target != null) {
                target.addOffset(x, y, -1.0d, -1.0d);
                return;
            }
            return;
        }
        DiagramShape found = null;
        if (this.algorithm.dataRoot != null) {
            TreeNode continNode = this.algorithm.dataRoot.getChildAt(index + 1);
            if (continNode != null) {
                found = findNode(continNode, name);
            }
            if (found == null) {
                TreeNode dataNode = this.algorithm.dataRoot.getChildAt(index - 1);
                if (dataNode != null) {
                    found = findNode(dataNode, name);
                }
            }
        }
        if (found != null) {
            found.addOffset(-1.0d, -1.0d, x, y);
        }
    }
}
