/*
 * Converts diagram shape nodes into shapes collected in the Group shapeTree. visit acts only on
 * nodes named "diagram_shapeNode": it adds the node's own shape when hasShape is set, then a shape
 * for each non-space child after sorting the children with NodeYComparator, then walks the
 * children. createShape assembles geometry, text body and transforms, applies styles found through
 * the two trees given to the constructor, and lets the node's own fill and outline override them
 * last.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Group;
import com.quaviza.shape.Shape;
import com.quaviza.shape.ShapeProperties;

import java.util.Collections;

public final class DiagramBuilder extends LayoutWalker {
    Group shapeTree = new Group();
    private TreeNode layoutRoot = null;
    private TreeNode dataRoot = null;

    public DiagramBuilder(TreeNode treeNode, TreeNode treeNode2) {
        this.layoutRoot = treeNode;
        this.dataRoot = treeNode2;
    }

    @Override
    public final void visit(TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        // Nodes named layoutNode or forEach, and any name other than diagram_shapeNode, are passed
        // over without visiting their children.
        if (!(hasName(treeNode, "layoutNode") || hasName(treeNode, "forEach"))) {
            if (hasName(treeNode, "diagram_shapeNode")) {
                DiagramShape diagramShape = (DiagramShape) treeNode;
                if (diagramShape != null) {
                    if (diagramShape.hasShape) {
                        this.shapeTree.addChild(createShape(diagramShape));
                    }
                    if (diagramShape.children != null) {
                        // The sort reorders the node's own children list in place.
                        Collections.sort(diagramShape.children, new NodeYComparator(diagramShape));
                    }
                    for (int i = 0; i < diagramShape.getChildCount(); i++) {
                        DiagramShape diagramShape2 = (DiagramShape) diagramShape.getChildAt(i);
                        if (diagramShape2 != null && !diagramShape2.isSpaceShape()) {
                            this.shapeTree.addChild(createShape(diagramShape2));
                        }
                    }
                    visitEachChild(diagramShape, this);
                    return;
                }
                return;
            }
        }
    }

    private Shape createShape(DiagramShape diagramShape) {
        Shape shape = new Shape();
        shape.name = "sp";
        ShapeProperties shapeProperties = new ShapeProperties();
        shapeProperties.name = "spPr";
        shapeProperties.putChild("prstGeom", diagramShape.source);
        shape.putChild("spPr", shapeProperties);
        if (diagramShape.txBody != null) {
            shape.putChild("txBody", diagramShape.txBody);
        }
        // The text transform is built before finalizeXfrm adds the pending offsets and size to
        // xfrm, so it is computed without them.
        shape.putChild("txXfrm", diagramShape.buildRotatedXfrm());
        shapeProperties.putChild("xfrm", diagramShape.finalizeXfrm());
        ShapeProperties shapeProperties2 = shapeProperties;
        applyStyles(this.layoutRoot, this.dataRoot, diagramShape, shapeProperties, shape);
        if (diagramShape.fillProps != null) {
            TreeNode fill = ((ShapeProperties) diagramShape.fillProps).getFill();
            if (fill != null) {
                // When styles set a solidFill and the node's fill has another name not yet
                // present, the solidFill is removed, so a gradFill replaces it; a fill named
                // solidFill just overwrites it.
                if (shapeProperties2.getChild("solidFill") != null && shapeProperties2.getChild(fill.name) == null) {
                    shapeProperties2.namedChildren.remove("solidFill");
                }
                shapeProperties2.putChild(fill.name, fill);
            }
            if (((ShapeProperties) diagramShape.fillProps).getOutline() != null) {
                shapeProperties2.putChild("ln", ((ShapeProperties) diagramShape.fillProps).getOutline());
            }
        }
        return shape;
    }

    /**
     * Does nothing without a layout root, a shape node or a style label. Otherwise a StyleResolver
     * walks the layout tree with this shape's label and indexes, takes colours from the data tree,
     * and writes into the given properties and shape.
     */
    private void applyStyles(TreeNode treeNode, TreeNode treeNode2, DiagramShape diagramShape, ShapeProperties shapeProperties, Shape shape) {
        if (treeNode == null || diagramShape == null) {
            return;
        }
        String str = diagramShape.styleLabel;
        if (str == null) {
            return;
        }
        StyleResolver styleResolver = new StyleResolver(this);
        styleResolver.groupIndex = diagramShape.groupIndex;
        styleResolver.styleLabel = str;
        styleResolver.childIndex = diagramShape.childIndex;
        styleResolver.shapeNode = shape;
        styleResolver.shapeProps = shapeProperties;
        styleResolver.styleSource = treeNode2;
        styleResolver.visitEachChild(treeNode, styleResolver);
    }

    /**
     * Any failure, including null or text like "2a", yields 0, so a missing idx attribute matches
     * group index 0.
     */
    static int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
