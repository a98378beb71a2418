/*
 * Builds a LayoutEngine from an axis node by reading its attributes and its title, scaling, txPr
 * and gridline children. Colors and line styles are resolved through the ChartContext, using its
 * root element and theme. AxisParser itself holds no state, so each parseAxis call produces a new,
 * independent LayoutEngine.
 */
package com.quaviza.chart3;

import android.graphics.Color;

import com.quaviza.diagram.LayoutEngine;
import com.quaviza.drawing.ColorState;
import com.quaviza.drawing.LineStyle;
import com.quaviza.shape.ShapeProperties;
import com.quaviza.tree.TreeNode;

public final class AxisParser extends TreeNode {
    public final String getAxPos() {
        return getAttribute("axPos");
    }

    /**
     * Same sum as in AxisInfo, but without logging: "7" and "2" give "9", and any parse failure
     * gives "0".
     */
    private String computeAxId() {
        String axId = getAttribute("axId");
        String crossAx = getAttribute("crossAx");
        long val = 0;
        try {
            val = Long.parseLong(axId) + Long.parseLong(crossAx);
        } catch (Exception ex) {
        }
        return "" + val;
    }

    private String getNumFmt() {
        return getAttribute("numFmt");
    }

    /**
     * Each block below fills one part of the layout; a missing or unparsable attribute leaves that
     * field at the LayoutEngine default.
     */
    public final LayoutEngine parseAxis(ChartContext context) {
        LayoutEngine layout = new LayoutEngine();

        String val = getAttribute("delete");
        if (val != null && val.equals("1"))
            layout.deleted = true;
        // NaN marks "majorUnit not parsed", which lets the minorUnit step tell whether a value is
        // there to compare against.
        float forHint = Float.NaN, forUnit = Float.NaN;
        val = getAttribute("majorUnit");
        if (val != null) {
            try {
                forUnit = forHint = Float.parseFloat(val);
                layout.fixedWidth = forHint;
            } catch (NumberFormatException e) {
            }
        }
        val = getAttribute("minorUnit");
        if (val != null) {
            try {
                forHint = Float.parseFloat(val);
                layout.fixedHeight = forHint;
                // When both units parse, fixedWidth takes the larger one: majorUnit 10 and
                // minorUnit 2 give fixedWidth 10 and fixedHeight 2; minorUnit 2 alone gives
                // fixedWidth 2.
                if (!Float.isNaN(forUnit))
                    layout.fixedWidth = Math.max(forHint, forUnit);
                else
                    layout.fixedWidth = forHint;
            } catch (NumberFormatException e) {
            }
        }
        // The title child is cast to TitleParser; with no title child, a null title is set.
        TreeNode title = getChild("title");
        layout.setTitle(title != null ? ((TitleParser) title).getTitleText()
                : null);
        layout.setID(computeAxId());
        layout.setName(getNumFmt());
        layout.setLabelText(getAttribute("majorTickMark"));
        layout.setValueText(getAttribute("minorTickMark"));
        getNumFmt();
        TreeNode scaling = getChild("scaling");
        // The scaling child's max becomes the width and its min becomes the height, each only when
        // it parses as a float.
        String max = scaling != null ? ((ScalingElement) scaling)
                .getAttribute("max") : null,
                minimum;
        if (max != null) {
            try {
                layout.setWidth(Float.parseFloat(max));
            } catch (NumberFormatException e) {
            }
        }
        scaling = getChild("scaling");
        minimum = scaling != null ? ((ScalingElement) scaling)
                .getAttribute("min") : null;
        if (minimum != null) {
            try {
                layout.setHeight(Float.parseFloat(minimum));
            } catch (NumberFormatException e) {
            }
        }
        // Only the first shape Paragraph among the txPr children is used; its paragraph properties
        // supply the axis color and font size.
        TreeNode txPr = getChild("txPr");
        com.quaviza.shape.Paragraph paragraph = null;
        if (txPr != null) {
            int size;
            if (txPr != null && txPr.children != null) {
                size = txPr.children.size();
                TreeNode child;
                for (int i = 0; i < size; i++) {
                    child = (TreeNode) txPr.children.get(i);
                    if (child instanceof com.quaviza.shape.Paragraph) {
                        paragraph = (com.quaviza.shape.Paragraph) child;
                        break;
                    }
                }
            }
            if (paragraph != null && paragraph.getParagraphProperties() != null) {
                // A non-null color string goes to Color.parseColor, which throws
                // IllegalArgumentException for text it cannot parse.
                String xx = context.resolveColor(paragraph
                        .getParagraphProperties().getSolidFill(), context.getRootElement(),
                        null, context.getFormatContext());
                if (xx != null)
                    layout.color = Color.parseColor(xx);

                layout.group = paragraph.getParagraphProperties().getFontSize();

            }
        }
        // Major gridlines go to style and minor gridlines go to properties, both built by
        // parseGridlines.
        TreeNode gridline = getChild("majorGridlines");
        if (gridline != null)
            layout.style = parseGridlines(context, gridline);

        gridline = getChild("minorGridlines");
        if (gridline != null)
            layout.properties = parseGridlines(context, gridline);

        return layout;
    }

    /**
     * Without an spPr child, a visible line of opaque black (ARGB 0xFF000000) is used, so a
     * declared gridline still draws.
     */
    private static LineStyle parseGridlines(ChartContext context,
            TreeNode gridline) {
        if (gridline == null)
            return null;
        TreeNode spRrp = gridline.getChild("spPr");
        LineStyle lspPr;
        if (spRrp != null) {
            lspPr = context
                    .createLine(
                            ((ShapeProperties) spRrp).getOutline(),
                            context.getRootElement(), null,
                            context.getFormatContext());
        } else {
            lspPr = new LineStyle();
            lspPr.color = new ColorState();
            lspPr.color.hidden = false;
            lspPr.color.color = 0xFF000000;
        }
        return lspPr;
    }
}
