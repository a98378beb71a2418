/*
 * Builds a Series model from one series element of a parsed node tree. parseSeries reads the
 * data-label switches and per-label overrides, the caption and the category, x, y and bubble-size
 * caches, then the trendlines, marker, series fill and outline, and finally the per-point styling.
 * The x, y and bubble readers each turn a numeric cache into a map keyed by point index text.
 * createPoints and createPoint take the size of the y-value map as their count and use its entries
 * to decide negative-value inversion, so setLabelMap must run before them. Fills and outlines come
 * from the ChartContext factories; when no fill resolves, a palette color picked by the series
 * order attribute is used instead.
 */
package com.quaviza.chart3;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.quaviza.model.Bounds;
import com.quaviza.model.DataLabel2;
import com.quaviza.model.LabelPosition;
import com.quaviza.model.Trendline;
import com.quaviza.model.TrendlineLabel;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.RunProperties;
import com.quaviza.shape.ShapeProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Node for one series element; its sub-elements (dLbls, tx, cat, xVal, yVal, bubbleSize, spPr,
 * marker, trendline) and its per-point override nodes are all found by child name through
 * getChild.
 */
public final class SeriesReader extends TreeNode {
    /**
     * Maps each cached y value's idx to its text, with getPointText called with false, and stores
     * the cache's format code on series.kind as a side effect. The map is empty when yVal, numRef,
     * numCache or its children are missing.
     */
    private HashMap readValues(com.quaviza.model.Series series, com.quaviza.tag.ResourceHelper resources) {
        HashMap map;
        map = new HashMap();
        TreeNode yVal = getChild("yVal");
        if (null != yVal) {
            TreeNode numRef = yVal.getChild("numRef");
            if (null != numRef) {
                NumCache numCache = (NumCache) numRef.getChild("numCache");
                if (null != numCache) {
                    if (null != numCache.children) {
                        series.kind = numCache.getFormatCode();
                        for (int i = 0; i < numCache.children.size(); i++) {
                            String idx = numCache.getIdx(i);
                            String pointText;
                            pointText = numCache.getPointText(i,
                                                              false
                            );

                            // A point without an idx is dropped, so the map can be smaller than
                            // the cache; createPoints then makes fewer points, because it uses
                            // this map's size as its count.
                            if (idx != null) {
                                map.put(idx, pointText);
                            }
                        }
                    }
                }

                if (null != resources) {
                    TreeNode formula = numRef.getChild("f");
                    if (formula != null) {
                        TextUtils.isEmpty(formula.getValue());
                    }
                }
            }
        }

        return map;
    }

    /**
     * Builds the x-value map. A numeric reference is read like the y values. A text reference only
     * numbers its categories, so text x values become positions 1..n rather than the strings
     * themselves.
     */
    private HashMap readXValues() {
        HashMap map;
        map = new HashMap();
        TreeNode xVal = getChild("xVal");
        if (xVal != null) {

            TreeNode xVal_numRef = xVal.getChild("numRef");
            if (xVal_numRef != null) {
                // numRef is looked up a second time here; it is the same child that was
                // null-checked just above.
                NumCache numCache = (NumCache) xVal.getChild("numRef").getChild("numCache");
                if (null != numCache) {
                    if (numCache.children != null) {
                        for (int i = 0; i < numCache.children.size(); i++) {
                            String idx = numCache.getIdx(i);
                            String pointText = numCache.getPointText(i,
                                                                     false
                            );

                            if (idx != null) {
                                map.put(idx, pointText);
                            }
                        }
                    }
                }
            } else if (xVal.getChild("strRef") != null) {
                SeriesContainer strCache = (SeriesContainer) xVal
                    .getChild("strRef")
                    .getChild("strCache");

                if (strCache != null) {
                    strCache.collectSeries();

                    if (strCache.children != null) {
                        // text categories are numbered 1..n
                        for (int index = 0; index < strCache.children.size(); index++) {
                            // The key is the zero-based position and the value is the one-based
                            // number; for example, the third string gives key "2" and value "3".
                            // The cache's own idx attributes are not read in this branch.
                            String idx = index + "";
                            String pointText = (index + 1) + "";
                            map.put(idx, pointText);
                        }
                    }
                }
            }
        }

        return map;
    }

    /**
     * Same pattern as the y-value reader, but for bubble sizes and without recording a format
     * code; the map is empty when any node on the path is missing.
     */
    private HashMap readBubbleSizes() {
        HashMap map;
        map = new HashMap();
        TreeNode bubbleSize = getChild(
            "bubbleSize");
        if (null != bubbleSize) {
            TreeNode numRef = bubbleSize.getChild("numRef");
            if (null != numRef) {
                NumCache numCache = (NumCache) numRef.getChild("numCache");
                if (null != numCache) {
                    if (null != numCache.children) {
                        for (int i = 0; i < numCache.children.size(); i++) {
                            String idx = numCache.getIdx(i);
                            String pointText = numCache.getPointText(i,
                                                                     false
                            );
                            // Entries without an idx are skipped, so the map's keys are only the
                            // idx strings that are present.
                            if (null != idx) {
                                map.put(idx,
                                        pointText
                                );
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    /**
     * Parses the order attribute as an integer and returns -1 when it is absent or malformed, e.g.
     * "2" gives 2 and "x" gives -1. The result is stored on the series and also serves as the
     * palette index for fallback fill and line colors.
     */
    private int getOrder() {
        String str = getAttribute(
            "order");
        if (null == str) {
            return -1;
        }

        int order;
        try {
            order = Integer.parseInt(str);
        } catch (Exception e) {
            order = -1;
        }

        return order;
    }

    /**
     * Parses the smooth attribute with the same rule: -1 when it is missing or not an integer,
     * e.g. "1" gives 1. parseSeries passes the result to setPointCount.
     */
    private int readSmooth() {
        String str = getAttribute(
            "smooth");
        if (null == str) {
            return -1;
        }

        int smooth;
        try {
            smooth = Integer.parseInt(str);
        } catch (Exception e) {
            smooth = -1;
        }

        return smooth;
    }

    /**
     * Builds a fill from a spPr node through ctx.createFill. When the node is null or no fill
     * resolves, the result is a SolidPainter with the series' palette color, so trendline and
     * marker fills are never null. A non-null node must be a ShapeProperties instance, or the cast
     * throws ClassCastException.
     */
    private Effect resolveFill(ChartContext ctx, TreeNode shapeProp) {
        Effect effect;

        if (null == shapeProp) {
            effect = null;
        } else {
            effect = ctx
                .createFill(((ShapeProperties) shapeProp)
                                           .getFill(),
                                       ctx.getRootElement(),
                                       null,
                                       ctx
                                           .getFormatContext()
                );
        }

        if (null == effect) {
            effect = new com.quaviza.drawing.SolidPainter(
                com.quaviza.model.Palette.colorAt(
                    getOrder()));
        }

        return effect;
    }

    /**
     * Creates one SeriesPoint per index from 0 to pointCount-1. Each starts with the series fill
     * and outline. A child node named by the index can override the fill, shadow, glow and
     * soft-edge effects, outline, explosion and negative inversion. Without such a node, chartType
     * 1 gives each point its own palette color.
     */
    private com.quaviza.model.SeriesPoint[] createPoints(com.quaviza.model.Series series,
                                                                  ChartContext ctx,
                                                                  int pointCount,
                                                                  Effect effect,
                                                                  com.quaviza.drawing.LineStyle lineStyle,
                                                                  int chartType
    ) {
        com.quaviza.model.SeriesPoint[] seriPoint =
            new com.quaviza.model.SeriesPoint[pointCount];
        for (int i = 0; i < pointCount; i++) {
            seriPoint[i] = new com.quaviza.model.SeriesPoint(
                Objects.requireNonNull(series));
            seriPoint[i].fill = effect;
            seriPoint[i].style = lineStyle;
            // Override nodes are found by the decimal index used as the child name; for example,
            // point 3 reads child "3".
            TreeNode point = getChild(String.valueOf(i));
            if (point != null) {
                TreeNode invertNode = point
                    .getChild("invertIfNegative");
                // The point's invertIfNegative val is kept in anchor. An unparsable val prints its
                // stack trace and leaves anchor unchanged. Only a parsed 1 enables the inversion
                // below.
                if (invertNode != null) {
                    String val = invertNode.getAttribute("val");
                    if (val != null) {
                        try {
                            seriPoint[i].anchor = Integer.parseInt(val);
                        } catch (Exception e) {
                            // 解析错误
                            e.printStackTrace();

                        }
                    }
                }

                // The point's name is its idx attribute text, or null when that attribute is
                // absent.
                seriPoint[i].name = point.getAttribute("idx");
                TreeNode shapeProp = point.getChild("spPr");
                if (shapeProp != null) {
                    ShapeProperties shapeProps = (ShapeProperties) shapeProp;
                    // The point's fill is built the same way as the series fill. When it resolves,
                    // it replaces the inherited fill whatever its kind.
                    Effect shapeEffect = ctx.createFill(shapeProps.getFill(), ctx.getRootElement(), null, ctx.getFormatContext());

                    if (shapeEffect != null) {
                        // Picture stacking is applied before the effects; applyPictureOptions
                        // changes only image fills and returns without effect for any other kind.
                        applyPictureOptions(point, shapeEffect);
                        // Shadow, glow and soft edge are read only for a SolidPainter fill,
                        // because they are stored in SolidPainter fields. Other fill kinds are
                        // kept unchanged.
                        if (!(shapeEffect instanceof com.quaviza.drawing.SolidPainter)) {

                        } else {
                            TreeNode effectList = shapeProp.getChild("effectLst");
                            TreeNode dropShadowNode, outerGlowNode, softEdgeNode;
                            if (effectList != null) {
                                dropShadowNode = effectList.getChild("outerShdw");
                                // A DropShadow is created only when the outer shadow has an
                                // srgbClr child whose alpha child carries a val. Each numeric
                                // attribute goes through emuToPx and is divided by 9525; for
                                // example, blurRad 38100 gives 4.0, and a missing attribute gives
                                // 0.
                                if (dropShadowNode != null) {
                                    String spreadStr = dropShadowNode.getAttribute("rotWithShape");
                                    String shadowDistStr = dropShadowNode.getAttribute("dist");
                                    String shadowOpacityStr = dropShadowNode.getAttribute("dir");
                                    String radiusStr = dropShadowNode.getAttribute("blurRad");
                                    String shadowLabelStr = dropShadowNode.getAttribute("algn");
                                    TreeNode prstClr = dropShadowNode.getChild("prstClr");
                                    TreeNode presetAlphaNode;
                                    if ((prstClr != null) && (presetAlphaNode = prstClr.getChild("alpha")) != null) {
                                        String presetAlphaStr = presetAlphaNode.getAttribute("val");
                                    }
                                    TreeNode srgbClr;
                                    if ((srgbClr = dropShadowNode.getChild("srgbClr")) != null) {
                                        TreeNode valNode;
                                        if ((valNode = srgbClr.getChild("alpha")) != null && valNode.getAttribute("val") != null) {
                                            // Drop shadow
                                            com.quaviza.drawing.SolidPainter solidPainter = (com.quaviza.drawing.SolidPainter) shapeEffect;
                                            solidPainter.shadow = new com.quaviza.drawing.DropShadow();
                                            solidPainter.shadow.shadowRadius = emuToPx(radiusStr, 0);
                                            solidPainter.shadow.shadowOffset = emuToPx(shadowDistStr, 0);
                                            solidPainter.shadow.label = shadowLabelStr;
                                            solidPainter.shadow.opacity = emuToPx(shadowOpacityStr, 0);
                                            solidPainter.shadow.spread = emuToPx(spreadStr, 0);
                                            // parseColor adds a leading "#" when it is absent,
                                            // e.g. "FF0000" becomes "#FF0000", and falls back to
                                            // black on any parse failure.
                                            solidPainter.shadow.shadowColor = parseColor(srgbClr.getAttribute("val"));
                                        }
                                    }
                                }

                                // Any glow node creates an outline SolidBlur with radius rad/9525;
                                // for example, rad 63500 gives about 6.67. The color is set only
                                // when a color child carries an alpha val.
                                outerGlowNode = effectList.getChild("glow");
                                if (outerGlowNode != null) {
                                    String glowRadiusStr = outerGlowNode.getAttribute("rad");

                                    TreeNode schemeClrNode = outerGlowNode.getChild("schemeClr");
                                    //Outline - Outer Glow
                                    com.quaviza.drawing.SolidPainter solidPainter = (com.quaviza.drawing.SolidPainter) shapeEffect;
                                    solidPainter.outline = new com.quaviza.drawing.SolidBlur();
                                    solidPainter.outline.blurRadius
                                        = emuToPx(glowRadiusStr, 0
                                    );
                                    if (schemeClrNode != null) {
                                        // The scheme color is resolved through the context against
                                        // the root element. The srgbClr check further down runs
                                        // afterwards, so when both colors carry an alpha, the
                                        // srgbClr color wins.
                                        String schemeClr = ctx.resolveColor(schemeClrNode, ctx.getRootElement(), null, ctx.getFormatContext());
                                        TreeNode glowAlphaNode = schemeClrNode.getChild("alpha");
                                        if (glowAlphaNode != null && glowAlphaNode.getAttribute("val") != null) {
                                            solidPainter.outline.color = parseColor(schemeClr);
                                        }
                                        TreeNode satModNode = schemeClrNode.getChild("satMod");
                                        if (satModNode != null) {
                                            satModNode.getAttribute("val");
                                        }
                                    }

                                    TreeNode glowSrgbClr = outerGlowNode.getChild("srgbClr");
                                    if (glowSrgbClr != null) {
                                        TreeNode glowSrgbAlpha = glowSrgbClr.getChild("alpha");
                                        if (glowSrgbAlpha != null && glowSrgbAlpha.getAttribute("val") != null) {
                                            solidPainter.outline.color = parseColor(glowSrgbClr.getAttribute("val"));
                                        }
                                    }
                                }

                                // A soft edge sets a NormalBlur highlight whose radius is
                                // rad/9525, with 0 when rad is missing.
                                softEdgeNode = effectList.getChild("softEdge");
                                if (softEdgeNode != null) {
                                    String softEdgeRadius = softEdgeNode.getAttribute("rad");
                                    //Soft Edge
                                    com.quaviza.drawing.SolidPainter solidPainter = (com.quaviza.drawing.SolidPainter) shapeEffect;
                                    solidPainter.highlight = new com.quaviza.drawing.NormalBlur();
                                    solidPainter.highlight.blurRadius
                                        = emuToPx(softEdgeRadius, 0
                                    );
                                }
                            }

                        }
                        // The resolved point fill is stored whether or not any effects were added
                        // to it.
                        seriPoint[i].fill = shapeEffect;
                    }


                    // The point's outline replaces the inherited style only when createLine
                    // resolves one; otherwise the series outline stays.
                    LineStyle lineStyle1 = ctx.createLine(shapeProps.getOutline(), ctx.getRootElement(), null, ctx.getFormatContext());
                    if (lineStyle1 != null) {
                        seriPoint[i].style = lineStyle1;
                    }
                }

                HashMap labelMap = series.getLabelMap();
                if (null != labelMap) {
                    // The value is looked up by the loop index as text, so it is found only when
                    // the y cache used idx values 0, 1, 2 and so on. An unparsable value counts as
                    // 0, so it never triggers inversion.
                    String o = (String) labelMap.get(i + "");
                    if (null != o) {
                        float value;
                        try {
                            value = Float.parseFloat(o);
                        } catch (NumberFormatException e) {
                            value = 0.0f;
                        }
                        // A point whose invertIfNegative val parsed to 1 and whose value is below
                        // zero gets a fixed fill and line color in place of its own. The line
                        // color is written into a copy of its line style (a new one when it has
                        // none), so a style shared with the series keeps its color.
                        if (seriPoint[i].anchor == 1 && value < 0.0f) {
                            seriPoint[i].fill = new com.quaviza.drawing.SolidPainter(
                                -1);
                            seriPoint[i].style = seriPoint[i].style != null ? (LineStyle) seriPoint[i].style.clone() : new LineStyle();
                            seriPoint[i].style.color = new com.quaviza.drawing.ColorState();
                            seriPoint[i].style.color.color = -16777216;
                            seriPoint[i].style.color.hidden = false;
                        }
                    }
                }

                // Explosion is stored as a fraction: "25" gives 0.25. Because the value is parsed
                // as an integer, "12.5" fails, prints its trace and leaves size unchanged.
                TreeNode explosion = point.getChild("explosion");
                if (explosion != null) {
                    String val = explosion.getAttribute("val");
                    if (val != null) {
                        try {
                            seriPoint[i].size = Integer.parseInt(val) / 100.0f;
                        } catch (Exception e) {
                            // 错误的Explosion
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The palette index wraps with modulo once it reaches the palette size; with a
                // 10-color palette, for example, point 12 uses color 2. Chart types other than 1
                // keep the series fill for points without an override node.
                if (chartType == 1) {
                    int colorIndex = i;
                    if (i >= com.quaviza.model.Palette.count()) {
                        colorIndex = i % com.quaviza.model.Palette.count();
                    }
                    seriPoint[i].fill = new com.quaviza.drawing.SolidPainter(
                        com.quaviza.model.Palette.colorAt(colorIndex));
                }
            }
        }

        return seriPoint;
    }

    /**
     * Builds a single point for the index given as pointCount. parseSeries passes the number of
     * values, so this reads the child named one past the last point index. Fill, outline and
     * explosion overrides work as in createPoints. Effects, inversion and palette cycling are not
     * applied.
     */
    private com.quaviza.model.SeriesPoint createPoint(com.quaviza.model.Series series,
                                                               ChartContext ctx,
                                                               int pointCount,
                                                               com.quaviza.drawing.Effect effect,
                                                               com.quaviza.drawing.LineStyle lineStyle
    ) {
        com.quaviza.model.SeriesPoint seriPoint = new com.quaviza.model.SeriesPoint(
            Objects.requireNonNull(series));
        seriPoint.fill = effect;
        seriPoint.style = lineStyle;
        // With five values, for example, this looks for a child named "5". When that child is
        // missing, the point keeps the series fill and outline unchanged.
        TreeNode pointTreeNode = getChild(String.valueOf(pointCount));
        if (null != pointTreeNode) {
            seriPoint.name = pointTreeNode.getAttribute("idx");
            TreeNode childNode = pointTreeNode.getChild("spPr");
            if (null != childNode) {
                ShapeProperties shapeProps = (ShapeProperties) childNode;
                Effect pointEffect = ctx.createFill(shapeProps.getFill(), ctx.getRootElement(), null, ctx.getFormatContext()
                );
                if (null != pointEffect) {
                    applyPictureOptions(pointTreeNode, pointEffect);
                    seriPoint.fill = pointEffect;
                }

                LineStyle pointLine = ctx.createLine(shapeProps.getOutline(), ctx.getRootElement(), null, ctx.getFormatContext());
                if (null != pointLine) {
                    seriPoint.style = pointLine;
                }
            }

            childNode = pointTreeNode.getChild("explosion");
            if (null != childNode) {
                String val = childNode.getAttribute("val");
                if (null != val) {
                    try {
                        seriPoint.size = Integer.parseInt(val) / 100.0f;
                    } catch (Exception e) {
                        // 错误explosion
                        e.printStackTrace();
                    }
                }
            }
        }

        return seriPoint;
    }

    /**
     * Resolves an outline from a spPr node. When the outline has no color, a visible palette color
     * is added from the series order. Unlike resolveFill, this returns null when the node is
     * missing or createLine returns nothing.
     */
    private com.quaviza.drawing.LineStyle resolveLine(ChartContext ctx, TreeNode styleNode) {
        LineStyle lineStyle = null;
        if (styleNode != null) {
            lineStyle = ctx.createLine(((ShapeProperties) styleNode).getOutline(), ctx.getRootElement(), null, ctx.getFormatContext());

        }

        if (lineStyle != null) {
            if (lineStyle.color == null) {
                lineStyle.color = new com.quaviza.drawing.ColorState();
                lineStyle.color.hidden = false;
                lineStyle.color.color = com.quaviza.model.Palette.colorAt(getOrder());
            }
        }

        return lineStyle;
    }

    /**
     * Entry point: returns a new Series filled from this node and its children. chartType is used
     * only by createPoints, where the value 1 selects per-point palette colors.
     */
    public final com.quaviza.model.Series parseSeries(ChartContext ctx, int chartType) {
        com.quaviza.model.Series series = new com.quaviza.model.Series();

        LabelPosition rputStyle = new LabelPosition();

        //showLegendKey
        TreeNode d_lbls = getChild("dLbls");

        String idx;
        // Each show flag here and below is true only when dLbls exists and its getter returns
        // exactly "1". A missing value, "0" or "true" all give false.
        if (null != d_lbls && (idx = ((DataLabels) d_lbls).getShowLegendKey()) != null && idx.equals("1")) {
            rputStyle.flagOne = true;

        } else {
            rputStyle.flagOne = false;
        }

        //showVal

        d_lbls = getChild("dLbls");


        if (null != d_lbls && null != (idx = ((DataLabels) d_lbls).getShowVal()) && Objects.equals(idx, "1")) {

            rputStyle.flagTwo = true;

        } else {
            rputStyle.flagTwo = false;
        }


        //showCatName
        d_lbls = getChild("dLbls");

        if (null != d_lbls && null != (idx = ((DataLabels) d_lbls).getShowCatName()) && Objects.equals(idx, "1")) {
            rputStyle.flagThree = true;

        } else {
            rputStyle.flagThree = false;
        }

        //showSerName
        d_lbls = getChild("dLbls");
        if (null != d_lbls && null != (idx = ((DataLabels) d_lbls).getShowSerName()) && Objects.equals(idx, "1")) {
            rputStyle.flagFour = true;

        } else {
            rputStyle.flagFour = false;
        }

        //showPercent

        d_lbls = getChild("dLbls");
        if (null != d_lbls && null != (idx = ((DataLabels) d_lbls).getShowPercent()) && Objects.equals(idx, "1")) {

            rputStyle.flagFive = true;

        } else {
            rputStyle.flagFive = false;
        }


        //showBubbleSize

        d_lbls = getChild("dLbls");
        if (null != d_lbls && null != (idx = ((DataLabels) d_lbls).getShowBubbleSize()) && Objects.equals(idx, "1")) {

            rputStyle.flagSix = true;

        } else {
            rputStyle.flagSix = false;
        }


        //label position
        d_lbls = getChild("dLbls");

        if (d_lbls != null) {
            // Without dLbls, null is passed to parseAlignment for the position.
            idx = ((DataLabels) d_lbls).getDLblPos();
        } else {
            idx = null;
        }

        rputStyle.position = com.LorriLor.BitmapRenderer.parseAlignment(idx
        );


        //font style for labels
        d_lbls = getChild("dLbls");
        // The shared label font must be read before the per-label loop, because readDataLabel
        // copies it into each label's own font style. It is null when dLbls, its txPr or a
        // paragraph with properties is missing.
        rputStyle.font = readTextStyle(ctx, d_lbls);
        d_lbls = getChild("dLbls");
        //individual data labels
        if (null != d_lbls && null != d_lbls.children && d_lbls.children.size() > 0) {
            // The array is sized to all dLbls children, not only the individual labels.
            // readDataLabel stores each label through labelPosition.set with the child position,
            // and returns early for children that have no idx attribute.
            rputStyle.items = new com.quaviza.model.DataLabel[d_lbls.children.size()];
            for (int i = 0; i < d_lbls.children.size(); i++) {
                readDataLabel(d_lbls.getChildAt(i), rputStyle, i, ctx);
            }

        }
        series.setStyle(rputStyle);

        //caption: inline text, rich text or strRef text
        String caption = null;
        TreeNode titleNode = getChild("tx");
        if (titleNode != null) {
            RichText richText = ((RichText) titleNode);
            // The caption stays null when there is no tx node or when all three getters return
            // null.
            if ((caption = richText.getText()) == null) {
                if ((caption = richText.getRichText()) == null) {
                    caption = richText.getStrRefText();
                }
            }
        }

        series.setCaption(caption);

        //categories
        HashMap categoryOfMap = new HashMap();
        TreeNode catNode = getChild(
            "cat");
        if (null != catNode) {
            TreeNode numRef = catNode.getChild("numRef");
            TreeNode strRef = catNode.getChild("strRef");
            // When a category holds both references, only numRef is read. Numeric category text
            // uses getPointText with true, while the value readers pass false. The format code is
            // stored on series.label.
            if (null != numRef) {
                NumCache numCache = (NumCache) numRef.getChild("numCache");
                if (null != numCache) {
                    if (null != numCache.children) {
                        series.label = numCache.getFormatCode();
                        for (int i = 0; i < numCache.children.size(); i++) {
                            String pointIdx = numCache.getIdx(i);
                            String pointText;
                            pointText = numCache.getPointText(i,
                                                              true
                            );
                            if (null != pointIdx) {
                                categoryOfMap.put(pointIdx,
                                                  pointText
                                );
                            }
                        }
                    }
                }
            } else if (null != strRef) {
                // Text categories are keyed by each point's idx attribute and hold the actual
                // strings. readXValues, by contrast, only numbers text x values by position.
                TreeNode strCache = strRef.getChild("strCache");
                if (null != strCache) {
                    if (null != strCache.children) {
                        for (int i = 0; i < strCache.children.size(); i++) {
                            TreeNode strRefNode = strCache.getChildAt(i);
                            if (null != strRefNode) {
                                StringValue strValue = (StringValue) strRefNode;
                                String idx_1 = strRefNode.getAttribute("idx");
                                String strRefText = strValue.getValueText();
                                if (null != idx_1) {
                                    categoryOfMap.put(idx_1,
                                                      strRefText
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // The value map must be set before createPoints and createPoint run further down, because
        // both read its size and entries through getLabelMap.
        series.setAttributeMap(categoryOfMap);
        series.setColorMap(readXValues());
        series.setLabelMap(readValues(series, ctx.getTheme()));
        series.setFormatMap(readBubbleSizes());
        series.setOrder(getOrder());
        series.setPointCount(readSmooth());
        series.setChildren(readTrendlines(ctx));
        series.setDataLabel(readMarker(ctx));
        TreeNode spPr = getChild("spPr");
        // The series fill comes from spPr when it resolves; otherwise a palette color picked by
        // order is used. The result is never null and becomes the starting fill of every point.
        com.quaviza.drawing.Effect fillEffect = null != spPr ? ctx.createFill(((ShapeProperties) spPr).getFill(), ctx.getRootElement(), null, ctx.getFormatContext()) : null;
        com.quaviza.drawing.Effect effect = fillEffect == null ? new com.quaviza.drawing.SolidPainter(com.quaviza.model.Palette.colorAt(getOrder())) : fillEffect;
        // Passing null makes applyPictureOptions read only the series-level pictureOptions child.
        applyPictureOptions(null, effect);
        TreeNode lineStyle = getChild("spPr");
        com.quaviza.drawing.LineStyle lineEffect = null != lineStyle ? ctx.createLine(((ShapeProperties) lineStyle).getOutline(), ctx.getRootElement(), null, ctx.getFormatContext()) : null;
        // A resolved outline without a color gets the palette color, unless its width is exactly
        // 1.0. A missing spPr or an unresolved outline leaves lineEffect null, so points without
        // an override have no style.
        if (lineEffect != null && lineEffect.color == null && lineEffect.width != 1.0f) {
            lineEffect.color = new com.quaviza.drawing.ColorState();
            lineEffect.color.hidden = false;
            lineEffect.color.color = com.quaviza.model.Palette.colorAt(getOrder());
        }
        // The point count is the number of indexed y values; a cache with 5 indexed points, for
        // example, gives 5 points.
        series.setPoints(createPoints(series, ctx, series.getLabelMap().size(), effect, lineEffect, chartType));
        TreeNode invertNode = getChild("invertIfNegative");

        int groupIndex = -1;
        // The series-level invertIfNegative val is stored as the group index, with -1 when it is
        // absent or not an integer.
        if (invertNode != null && (idx = invertNode.getAttribute("val")) != null) {
            try {
                groupIndex = Integer.parseInt(idx);
            } catch (NumberFormatException e) {
                groupIndex = -1;
            }
        }

        series.setGroupIndex(groupIndex);
        series.setActivePoint(createPoint(series, ctx, series.getLabelMap().size(), effect, lineEffect));
        TreeNode markerNode = getChild("marker");
        // The marker symbol is null when there is no marker node, and parseBulletType receives it
        // either way.
        String markerSymbol = null != markerNode ? ((RadarElement) markerNode).getAttribute("symbol") : null;

        series.setPrecision(com.LorriLor.BitmapRenderer.parseBulletType(
            markerSymbol));
        return series;
    }

    /**
     * Returns black for null, empty or "auto" (in any case). Otherwise a "#" is added when missing
     * before Color.parseColor runs, and any failure is caught, traced and returns black.
     */
    private static int parseColor(String name) {
        int ret = Color.BLACK;
        try {
            if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("auto")) {
                if (name.charAt(0) != '#') {
                    name = "#" + name;
                }

                ret = Color.parseColor(name);
            }
        } catch (Throwable th) {
            // 解析颜色
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Converts an EMU value to pixels (9525 EMU per pixel); null or unparsable input gives 0.
     */
    private static float emuToPx(String val, float def) {

        if (null == val) {
            return 0.00f;
        }
        float out = 0;
        // The value is parsed as a float and divided, so fractions are kept: "12700" gives about
        // 1.33. A malformed value is ignored and yields 0.
        try {
            out = Float.parseFloat(val) / 9525.0f;
        } catch (Exception ignored) {

        }
        return out;
    }

    /**
     * Changes only an ImagePainter. A pictureOptions child on the given point wins over the one on
     * the series. "stackScale" with a positive unit sets a repeating horizontal tile scaled by
     * that unit on both axes, e.g. a unit of 2.5 gives scaleX and scaleY of 2.5. "stack" sets an
     * empty crop rectangle, and other formats change nothing.
     */
    private void applyPictureOptions(TreeNode pointNode, Effect effect) {
        if (!(effect instanceof com.quaviza.drawing.ImagePainter)) {


        } else {
            TreeNode pictureOptions = null;
            if (null != pointNode) {
                pictureOptions = pointNode.getChild("pictureOptions");
            }

            if (pictureOptions == null) {
                pictureOptions = getChild("pictureOptions");
            }

            if (pictureOptions != null) {
                TreeNode pictureFormat = pictureOptions.getChild("pictureFormat");
                // A missing pictureFormat becomes an empty string, which matches neither format
                // below, so the image is left as it was.
                String pictureFormatVal = null != pictureFormat ? pictureFormat.getAttribute("val") : "";
                TreeNode stackUnit = pictureOptions.getChild("pictureStackUnit");
                float stackUnitVal;
                if (null != stackUnit) {
                    String stackUnitStr = stackUnit.getAttribute("val");
                    if (null == stackUnitStr) {
                        stackUnitVal = 0.0f;
                    } else {
                        try {
                            stackUnitVal = Float.parseFloat(stackUnitStr);
                        } catch (Exception e) {
                            stackUnitVal = 0.0f;
                        }
                    }
                } else {
                    stackUnitVal = 0.0f;
                }

                if (!(null == pictureFormatVal)) {
                    // "stackScale" with a unit of 0, a missing unit or an unparsable unit changes
                    // nothing, because the "stack" branch below compares the whole string.
                    if (pictureFormatVal.equalsIgnoreCase("stackScale") && stackUnitVal > 0.0f) {
                        com.quaviza.drawing.ShaderParams shaderParams = new com.quaviza.drawing.ShaderParams();
                        shaderParams.tileX = Shader.TileMode.REPEAT;
                        shaderParams.scaleX = stackUnitVal;
                        shaderParams.scaleY = stackUnitVal;

                        ((com.quaviza.drawing.ImagePainter) effect).tile = shaderParams;

                    } else if (pictureFormatVal.equalsIgnoreCase("stack")) {

                        ((com.quaviza.drawing.ImagePainter) effect).crop = new RectF();

                    }
                }
            }
        }
    }

    // Reads the font style from the first paragraph of the node's txPr child.
    private static com.quaviza.model.FontStyle readTextStyle(ChartContext ctx, TreeNode catTx) {
        if (catTx == null) {
            return null;
        }
        TreeNode txPrNd = catTx.getChild("txPr");
        if (txPrNd == null) {
            return null;
        }
        com.quaviza.shape.Paragraph paragraph = null;
        if (txPrNd != null && null != txPrNd.children) {
            int size = txPrNd.children.size();
            int childIndex = 0;
            // Scans the txPr children in order and stops at the first Paragraph, skipping any
            // other node kinds before it.
            while (true) {

                TreeNode txChild;
                if (childIndex >= size) {
                    break;
                }
                if ((txChild = (TreeNode) txPrNd.children.get(childIndex)) instanceof com.quaviza.shape.Paragraph) {
                    paragraph = (com.quaviza.shape.Paragraph) txChild;
                    break;
                }
                ++childIndex;
            }
        }
        if (paragraph != null) {


            com.quaviza.shape.ParagraphProperties paragraphProperties = paragraph.getParagraphProperties();
            com.quaviza.model.FontStyle fontStyle = new com.quaviza.model.FontStyle();
            String sContent;

            if (paragraphProperties != null) {


                sContent = paragraphProperties.getFontSize();
                // The resolved color string goes to Color.parseColor, which throws
                // IllegalArgumentException for text it cannot read; nothing here catches that.
                String colorVal = ctx.resolveColor(paragraph.getParagraphProperties().getSolidFill(), ctx.getRootElement(), null, ctx.getFormatContext());

                if (colorVal != null) {
                    fontStyle.color = Color.parseColor(colorVal);
                }
                if (sContent != null) {
                    fontStyle.fontSize = com.LorriLor.BitmapRenderer.parseUnitsToPixels(sContent);
                }
                // A style is returned only when the paragraph has properties; without them, the
                // method returns null even though a paragraph was found.
                return fontStyle;


            }
        }
        return null;
    }

    /**
     * Reads one individual data label: index, text, font, manual layout, delete and showVal flags
     * and position. It passes them, with the slot number idx, to labelPosition.set. Nodes without
     * an idx attribute are ignored.
     */
    private void readDataLabel(TreeNode txNode, com.quaviza.model.LabelPosition labelPosition, int idx, ChartContext ctx) {

        if (txNode == null)
            return;

        String idx_str = txNode.getAttribute("idx");
        if (idx_str == null)
            return;
        int index = -1;

        com.quaviza.model.FontStyle fontStyle = null;
        String text = "";

        try {
            // A malformed idx prints its trace and leaves index at -1; the label is still stored
            // in its slot.
            index = Integer.parseInt(idx_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        TreeNode tx = txNode.getChild("tx");
        RunProperties runStyle;

        // With a tx node, the text follows the inline, rich and strRef order and can end up null.
        // The run properties come from the rich run's rPr, or else from the default run
        // properties.
        if (tx != null) {
            RichText richText = ((RichText) tx);


            if ((text = richText.getText()) == null) {
                if ((text = richText.getRichText()) == null) {
                    text = richText.getStrRefText();
                }
            }

            TreeNode richRun = richText.getRichRun();

            if (richRun != null && richRun.getChild("rPr") != null) {
                runStyle = (RunProperties) richRun.getChild("rPr");
            } else {
                runStyle = (RunProperties) richText.getRichDefRPr();
            }

            if (runStyle != null) {
                fontStyle = new com.quaviza.model.FontStyle();
                // The label font starts as a copy of the shared dLbls font, so a label that only
                // sets a size still keeps the shared color.
                fontStyle.copyFrom(labelPosition.font);

                if (runStyle.getSize() != null) {
                    fontStyle.fontSize = com.LorriLor.BitmapRenderer.parseUnitsToPixels(runStyle.getSize());
                } else {
                    if (labelPosition.font != null) {
                        fontStyle.fontSize = labelPosition.font.fontSize;
                    }
                }

                TreeNode fill = runStyle.getSolidFill();
                // When the chosen run has no solid fill, the color is taken from the default run
                // properties instead; when neither has one, resolveColor receives null.
                if (fill == null) {
                    runStyle = (RunProperties) richText.getRichDefRPr();
                    if (runStyle != null) {
                        fill = runStyle.getSolidFill();
                    } else {
                        fill = null;
                    }
                }

                String colorVal = ctx.resolveColor(fill, ctx.getRootElement(), null, ctx.getFormatContext());
                if (colorVal != null) {
                    fontStyle.color = Color.parseColor(colorVal);

                }
            }
        } else {
            // Without tx, the font comes from the label's own txPr through readTextStyle, and the
            // text stays "".
            fontStyle = readTextStyle(ctx, txNode);
        }

        TreeNode layoutNode = txNode.getChild("layout");
        com.quaviza.model.Bounds bounds = null;

        if (layoutNode != null) {
            TreeNode manualLayout = layoutNode.getChild("manualLayout");
            // When a layout has no manualLayout, null is passed on to parseBounds.
            bounds = com.LorriLor.BitmapRenderer.parseBounds((BubbleElement) manualLayout);
        }

        String del = txNode.getAttribute("delete");
        boolean isDelete = (del != null) && del.equalsIgnoreCase("1");

        String sh = txNode.getAttribute("showVal");
        // showVal counts as shown for any present value other than "0"; for example, "true" gives
        // true. A missing attribute gives false.
        boolean isShowVal = (sh != null) && !"0".equals(sh);

        labelPosition.set(idx, index, text, isShowVal, bounds, isDelete, fontStyle, com.LorriLor.BitmapRenderer.parseAlignment(txNode.getAttribute("dLblPos")));
    }

    /**
     * Returns null when this node has no children. Otherwise it returns a list, possibly empty,
     * with one Trendline for each child named trendline, in child order.
     */
    private ArrayList readTrendlines(ChartContext ctx) {
        ArrayList trendlines = null;
        if (children == null) {
            return null;
        }
        trendlines = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = getChildAt(i);
            if (!(child.name == null || !child.name.equals("trendline") || child == null)) {
                Trendline trendline = new Trendline();
                trendline.degree = Trendline.parseType(child.getAttribute("trendlineType"));
                TreeNode spPr = child.getChild("spPr");
                // Fill and outline use the same fallbacks as the rest of the series: the fill
                // falls back to the palette color, while the outline can be null.
                Effect fill = resolveFill(ctx, spPr);
                LineStyle style = resolveLine(ctx, spPr);
                trendline.fill = fill;
                trendline.style = style;
                try {
                    String order = child.getAttribute("order");
                    // A missing order attribute gives 0. A malformed one prints its trace and
                    // leaves sortOrder unchanged.
                    if (order == null) {
                        trendline.sortOrder = 0;
                    } else {
                        trendline.sortOrder = Integer.parseInt(order);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                try {
                    // Integer.parseInt throws NumberFormatException for a missing attribute as
                    // well as for a malformed one. Both cases are caught here and leave the field
                    // unchanged.
                    trendline.forecastForward = Integer.parseInt(child.getAttribute("dispRSqr"));
                } catch (NumberFormatException ex2) {
                    ex2.printStackTrace();
                }
                try {
                    trendline.forecastBackward = Integer.parseInt(child.getAttribute("dispEq"));
                } catch (NumberFormatException ex3) {
                    ex3.printStackTrace();
                }
                // A label is attached only when trendlineLbl exists. Its fill, outline, manual
                // bounds and text are read like the series' own, and the text can be null.
                TreeNode trendlineLbl = child.getChild("trendlineLbl");
                if (trendlineLbl != null) {
                    TreeNode pr = trendlineLbl.getChild("spPr");
                    Effect nfill = resolveFill(ctx, pr);
                    LineStyle nstyle = resolveLine(ctx, pr);
                    Bounds bounds = null;
                    TreeNode layout = trendlineLbl.getChild("layout");
                    if (layout != null) {
                        bounds = com.LorriLor.BitmapRenderer.parseBounds((BubbleElement) layout.getChild("manualLayout"));
                    }
                    String value = null;
                    TreeNode tx = trendlineLbl.getChild("tx");
                    if (tx != null) {
                        RichText richText = ((RichText) tx);
                        String value1 = richText.getText();
                        if (value1 == null) {
                            value1 = richText.getRichText();
                            if (value1 == null) {
                                value1 = richText.getStrRefText();
                            }
                        }
                        value = value1;
                    }
                    trendline.label = new TrendlineLabel(trendline);
                    trendline.label.text = value;
                    trendline.label.fill = nfill;
                    trendline.label.style = nstyle;
                    trendline.label.bounds = bounds;
                }
                trendlines.add(trendline);
            }
        }
        return trendlines;
    }

    /**
     * Returns null when there is no marker. Otherwise the marker's fill falls back to the palette
     * color, the symbol is stored in text and a parsed size goes into alignment. A missing size
     * leaves alignment unchanged, and a malformed one is traced.
     */
    private DataLabel2 readMarker(ChartContext ctx) {
        TreeNode marker = getChild("marker");
        if (marker == null) {
            return null;
        }
        DataLabel2 label2 = new DataLabel2();
        TreeNode mspPr = marker.getChild("spPr");
        Effect mfill = resolveFill(ctx, mspPr);
        LineStyle mstyle = resolveLine(ctx, mspPr);
        label2.fill = mfill;
        label2.style = mstyle;
        label2.text = marker.getAttribute("symbol");
        try {
            String str_size = marker.getAttribute("size");
            if (str_size != null) {
                label2.alignment = Integer.parseInt(str_size);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return label2;
    }
}
