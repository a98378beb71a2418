/*
 * Applies a diagram style label to one shape being built. Walking the layout tree, visit picks
 * style label nodes whose name matches styleLabel, and applyStyleLabel builds a shape style plus
 * line and fill colours for each. Colours come from a FillColorResolver walking styleSource at
 * groupIndex, falling back to the first entry. The fields must be set before the walk, and
 * shapeNode and shapeProps must be non-null when a matching label has a style child.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;
import com.quaviza.fill.SolidFill;
import com.quaviza.tree.theme.LineStyle;
import com.quaviza.shape.Shape;
import com.quaviza.shape.ShapeProperties;
import com.quaviza.shape.ShapeStyle;
import com.quaviza.shape.StyleReference;

public class StyleResolver extends LayoutWalker {
    String styleLabel = "";
    int childIndex = 0;
    int groupIndex = 0;
    Shape shapeNode = null;
    ShapeProperties shapeProps = null;
    TreeNode styleSource = null;
    private DiagramBuilder builder = null;

    public StyleResolver(DiagramBuilder diagramBuilder) {
        this.builder = diagramBuilder;
    }

    protected void applyStyleLabel(TreeNode treeNode) {
        TreeNode child = treeNode.getChild("style");
        if (child != null) {
            ShapeStyle shapeStyle = new ShapeStyle();
            FillColorResolver fillColorResolver = new FillColorResolver(this.builder);
            fillColorResolver.groupIndex = this.groupIndex;
            fillColorResolver.childIndex = this.childIndex;
            fillColorResolver.styleLabel = this.styleLabel;
            // Line colour is looked up first, then the same resolver is reused for fill colour, so
            // its key and groupIndex are switched between lookups.
            TreeNode child3 = child.getChild("lnRef");
            fillColorResolver.colorListKey = "linClrLst";
            fillColorResolver.visitEachChild(this.styleSource, fillColorResolver);
            // fall back to the first color of the list
            if (fillColorResolver.fillColorNode == null) {
                fillColorResolver.groupIndex = 0;
                fillColorResolver.visitEachChild(this.styleSource, fillColorResolver);
                // Restored so the fill lookup below starts at the shape's own index again.
                fillColorResolver.groupIndex = this.groupIndex;
            }
            if (fillColorResolver.fillColorNode != null) {
                LineStyle lineStyle = new LineStyle();
                lineStyle.name = "ln";
                SolidFill solidFill = new SolidFill();
                solidFill.name = "solidFill";
                solidFill.putChild(fillColorResolver.fillColorNode.name, fillColorResolver.fillColorNode);
                lineStyle.putChild("solidFill", solidFill);
                shapeProps.putChild("ln", lineStyle);
            }
            // lnRef is kept only when its idx, 0 when missing or unparsable, equals groupIndex; it
            // carries the found colour if any, else the style's lnRef node as is.
            if (child3 != null && DiagramBuilder.parseIntOrZero(child3.getAttribute("idx")) == this.groupIndex) {
                if (fillColorResolver.fillColorNode != null) {
                    StyleReference styleReference = new StyleReference();
                    styleReference.putChild(fillColorResolver.fillColorNode.name, fillColorResolver.fillColorNode);
                    shapeStyle.putChild("lnRef", styleReference);
                } else {
                    shapeStyle.putChild("lnRef", child3);
                }
            }
            fillColorResolver.colorListKey = "fillClrLst";
            fillColorResolver.visitEachChild(this.styleSource, fillColorResolver);
            if (fillColorResolver.fillColorNode == null) {
                fillColorResolver.groupIndex = 0;
                fillColorResolver.visitEachChild(this.styleSource, fillColorResolver);
                fillColorResolver.groupIndex = this.groupIndex;
            }
            if (fillColorResolver.fillColorNode != null) {
                SolidFill solidFill2 = new SolidFill();
                solidFill2.name = "solidFill";
                solidFill2.putChild(fillColorResolver.fillColorNode.name, fillColorResolver.fillColorNode);
                shapeProps.putChild("solidFill", solidFill2);
            }
            TreeNode child4 = child.getChild("fillRef");
            // fillRef is only added when a fill colour was found and its idx matches groupIndex;
            // it then carries that colour.
            if (child4 != null && fillColorResolver.fillColorNode != null && DiagramBuilder.parseIntOrZero(child4.getAttribute("idx")) == this.groupIndex) {
                if (fillColorResolver.fillColorNode != null) {
                    StyleReference styleReference2 = new StyleReference();
                    styleReference2.putChild(fillColorResolver.fillColorNode.name, fillColorResolver.fillColorNode);
                    shapeStyle.putChild("fillRef", styleReference2);
                } else {
                    shapeStyle.putChild("fillRef", child4);
                }
            }
            // effectRef is copied unchanged only when its idx matches groupIndex, while fontRef
            // below is always copied.
            TreeNode child5 = child.getChild("effectRef");
            if (!(child5 == null || DiagramBuilder.parseIntOrZero(child5.getAttribute("idx")) != this.groupIndex)) {
                shapeStyle.putChild("effectRef", child5);
            }
            TreeNode child6 = child.getChild("fontRef");
            if (child6 != null) {
                shapeStyle.putChild("fontRef", child6);
            }
            // The style is replaced at each matching label, so when several labels match, the last
            // one's style remains.
            shapeNode.putChild("style", shapeStyle);
        }
    }

    @Override
    public final void visit(TreeNode treeNode) {
        String str;
        if (treeNode == null) {
            return;
        }
        // A null styleLabel matches nothing; nameOf(node) must equal the label exactly, case
        // included.
        if (hasName(treeNode, "styleLbl") && (str = this.styleLabel) != null && str.equals(nameOf(treeNode))) {
            applyStyleLabel(treeNode);
        }
    }
}
