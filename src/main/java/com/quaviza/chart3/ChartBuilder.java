/*
 * Turns a parsed chart tree into a ChartModel ready for drawing. buildChart takes the "chart"
 * child and fills in title, legend and plot area in that order, leaving each null when its child
 * node is absent, and then calls complete on the model. Every colour, fill and outline goes
 * through the ChartContext with the context's root element and format context, so one context
 * serves the whole build. Title and legend font sizes become pixels through BitmapRenderer, while
 * the category axis keeps its size string. Children are cast to the node class expected at their
 * place, so other classes fail with ClassCastException.
 */
package com.quaviza.chart3;

import android.graphics.Color;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.ChartModel;
import com.quaviza.model.ChartTitle;
import com.quaviza.drawing.ColorState;
import com.quaviza.drawing.Effect;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.tree.theme.LineStyle;
import com.quaviza.shape.Paragraph;
import com.quaviza.shape.RunProperties;
import com.quaviza.shape.ShapeProperties;

import java.util.List;

import org.apache.poi.hslf.picture.PictureRenderer;

/**
 * The builder is itself a node of the parsed tree, and buildChart reads only its own children.
 */
public final class ChartBuilder extends TreeNode {

    /**
     * Returns null without touching the context when this node has no "chart" child. Otherwise
     * complete is always called on the result, even when title, legend and plot area are all null.
     */
    public final ChartModel buildChart(ChartContext context) {
        TreeNode chartChild = getChild("chart");
        if (chartChild != null) {
            // The chart child must be a SurfaceElement; the title, legend and plot area are all
            // looked up under it.
            SurfaceElement chart = (SurfaceElement) chartChild;
            ChartModel model = new ChartModel();
            TreeNode titleChild = chart.getChild("title");
            int legendPosition = 1;
            ChartTitle title;
            // The label lets the text branch stop early; the title built so far, with text,
            // visibility and bounds, is still set on the model below.
            titleBlock: {
                if (titleChild != null) {
                    TitleParser titleNode = (TitleParser) titleChild;
                    title = new ChartTitle();
                    title.setTitle(titleNode.getTitleText());
                    String overlay = titleNode.getAttribute("overlay");
                    // A missing overlay attribute counts as true; a present one is parsed by
                    // BitmapRenderer.parseBooleanValue.
                    title.setVisible(overlay != null ? BitmapRenderer.parseBooleanValue(overlay) : true);
                    TreeNode layoutChild = titleNode.getChild("layout");
                    TreeNode manualLayoutChild;
                    BubbleElement manualLayout;
                    // A layout only counts when it has a "manualLayout" child. Otherwise parseBounds
                    // is given null.
                    if (layoutChild != null && (manualLayoutChild = layoutChild.getChild("manualLayout")) != null) {
                        manualLayout = (BubbleElement) manualLayoutChild;
                    } else {
                        manualLayout = null;
                    }
                    title.setBounds(BitmapRenderer.parseBounds(manualLayout));
                    TreeNode textChild = titleNode.getChild("tx");
                    if (textChild != null) {
                        // tx must be a RichText; text colour and size are taken from it only when
                        // run properties can be found.
                        RichText text = (RichText) textChild;
                        TreeNode rich = text.getRichRun();
                        RunProperties runProperties;
                        // Run properties of the rich run win; the text's default run properties
                        // are used when there is no rich run or it lacks rPr.
                        if (rich != null && rich.getChild("rPr") != null) {
                            runProperties = (RunProperties) rich.getChild("rPr");
                        } else {
                            runProperties = (RunProperties) text.getRichDefRPr();
                        }
                        if (runProperties == null) {
                            // a text without run properties leaves the title's shape properties unread
                            break titleBlock;
                        }
                        if (runProperties.getSize() != null) {
                            // The pixel value is truncated to int by the cast, dropping any
                            // fraction.
                            title.setFontSize((int) BitmapRenderer.parseUnitsToPixels(runProperties.getSize()));
                        }
                        String color = context.resolveColor(runProperties.getSolidFill(), context.getRootElement(), null, context.getFormatContext());
                        // A null colour keeps the title's default text colour; a string
                        // Color.parseColor cannot read throws IllegalArgumentException out of
                        // buildChart.
                        if (color != null) {
                            title.textColor = Color.parseColor(color);
                        }
                    }
                    // Also reached when the title has no tx child, so a title can get fill and
                    // outline without any text styling.
                    ShapeProperties shapeProperties = (ShapeProperties) titleNode.getChild("spPr");
                    if (shapeProperties != null) {
                        Effect fill = context.createFill(shapeProperties.getFill(), context.getRootElement(), null, context.getFormatContext());
                        com.quaviza.drawing.LineStyle line = context.createLine(shapeProperties.getOutline(), context.getRootElement(), null, context.getFormatContext());
                        title.setFill(fill);
                        title.setStyle(line);
                    }
                } else {
                    title = null;
                }
            }
            model.setTitle(title);
            TreeNode legendChild = chart.getChild("legend");
            // PictureRenderer serves as the legend model here; markChanged(true) is called on it
            // before any property is set.
            PictureRenderer legend;
            if (legendChild != null) {
                ScatterElement legendNode = (ScatterElement) legendChild;
                legend = new PictureRenderer();
                legend.markChanged(true);
                String overlay = legendNode.getAttribute("overlay");
                // As for the title, an absent overlay attribute means true.
                legend.setOverlay(overlay != null ? BitmapRenderer.parseBooleanValue(overlay) : true);
                TreeNode layoutChild = legendNode.getChild("layout");
                TreeNode manualLayoutChild;
                BubbleElement manualLayout;
                if (layoutChild != null && (manualLayoutChild = layoutChild.getChild("manualLayout")) != null) {
                    manualLayout = (BubbleElement) manualLayoutChild;
                } else {
                    manualLayout = null;
                }
                // Legend bounds follow the same manual-layout rule as the title: no manualLayout
                // child gives parseBounds null.
                legend.setLayoutBounds(BitmapRenderer.parseBounds(manualLayout));
                String legendPos = legendNode.getAttribute("legendPos");
                if (legendPos == null) {
                    legendPos = "r";
                }
                // r = 1, t = 2, b = 3, l = 4, tr = 5; unknown values stay at the right
                if (legendPos == null) {
                    legendPosition = 0;
                } else if (!legendPos.equalsIgnoreCase("r")) {
                    if (legendPos.equalsIgnoreCase("t")) {
                        legendPosition = 2;
                    } else if (legendPos.equalsIgnoreCase("b")) {
                        legendPosition = 3;
                    } else if (legendPos.equalsIgnoreCase("l")) {
                        legendPosition = 4;
                    } else if (legendPos.equalsIgnoreCase("tr")) {
                        legendPosition = 5;
                    }
                }
                // Set even without a legendPos attribute, which then counts as "r" and keeps 1.
                legend.setPosition(legendPosition);
                TreeNode textProperties = legendNode.getChild("txPr");
                if (textProperties != null) {
                    // Only the first Paragraph child of txPr supplies colour and size; later
                    // paragraphs and other child types are ignored.
                    Paragraph paragraph = null;
                    if (textProperties != null && textProperties.children != null) {
                        for (int i = 0; i < textProperties.children.size(); i++) {
                            TreeNode child = (TreeNode) textProperties.children.get(i);
                            if (child instanceof Paragraph) {
                                paragraph = (Paragraph) child;
                                break;
                            }
                        }
                    }
                    if (paragraph != null && paragraph.getParagraphProperties() != null) {
                        String color = context.resolveColor(paragraph.getParagraphProperties().getSolidFill(), context.getRootElement(), null, context.getFormatContext());
                        if (color != null) {
                            // Same colour rule as the title: null keeps the default, unreadable
                            // text throws.
                            legend.textColor = Color.parseColor(color);
                        }
                        String fontSize = paragraph.getParagraphProperties().getFontSize();
                        if (fontSize != null) {
                            // Unlike the category axis below, the legend font size is converted to
                            // pixels and truncated to int.
                            legend.setFontSize((int) BitmapRenderer.parseUnitsToPixels(fontSize));
                        }
                    }
                }
                TreeNode shapePropertiesChild = legendNode.getChild("spPr");
                if (shapePropertiesChild != null) {
                    // The outline comes from the "ln" child directly, while title and plot area
                    // use getOutline; the spPr node must be a ShapeProperties for the fill cast.
                    legend.setOutline(context.createLine((LineStyle) shapePropertiesChild.getChild("ln"), context.getRootElement(), null, context.getFormatContext()));
                    legend.setFill(context.createFill(((ShapeProperties) shapePropertiesChild).getFill(), context.getRootElement(), null, context.getFormatContext()));
                }
            } else {
                legend = null;
            }
            model.setLegend(legend);
            TreeNode plotAreaChild = chart.getChild("plotArea");
            // A com.quaviza.model.ChartModel, a different class from the
            // com.quaviza.color.ChartModel this method returns.
            com.quaviza.model.ChartModel plotArea;
            if (plotAreaChild != null) {
                LabelPositioner plotAreaNode = (LabelPositioner) plotAreaChild;
                plotArea = new com.quaviza.model.ChartModel();
                // Two passes over the same children: every CHART child becomes a plot item first,
                // then axes are placed, so items keep document order and axis placement happens
                // only after all items exist.
                if (plotAreaNode.children != null) {
                    // The unchecked cast assumes every child is a TreeNode.
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.CHART.intValue()) {
                            // Each chart child must be a ChartParser; its parseChart result is
                            // added as one item.
                            plotArea.addItem(((ChartParser) child).parseChart(context));
                        }
                    }
                }
                if (plotAreaNode.children != null) {
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.VALUE_AXIS.intValue()) {
                            // Value axes are built by AxisParser.parseAxis, while category axes
                            // are assembled inline below from their attributes and children.
                            AxisParser valueAxis = (AxisParser) child;
                            LabelPositioner.applyLabelPosition(plotArea, valueAxis.getAxPos(), valueAxis.parseAxis(context), "valAx");
                        } else if (child.type == NodeType.CATEGORY_AXIS.intValue()) {
                            AxisInfo categoryAxis = (AxisInfo) child;
                            // The position is read before the delete check, so a deleted axis
                            // still passes its position along with the null axis.
                            String axisPosition = categoryAxis.getAxPos();
                            String deleted = categoryAxis.getAttribute("delete");
                            LayoutEngine axis;
                            // Only a "delete" of exactly "1" leaves the axis null, and a null axis is
                            // not placed. Any other value builds the axis.
                            if (deleted != null && deleted.equals("1")) {
                                axis = null;
                            } else {
                                axis = new LayoutEngine();
                                // Each attribute is copied as its raw string; an absent one passes
                                // null to the setter.
                                axis.setName(categoryAxis.getAttribute("numFmt"));
                                TreeNode axisTitle = categoryAxis.getChild("title");
                                axis.setTitle(axisTitle != null ? ((TitleParser) axisTitle).getTitleText() : null);
                                axis.setID(categoryAxis.getAxIdentity());
                                axis.setLabelText(categoryAxis.getAttribute("majorTickMark"));
                                axis.setValueText(categoryAxis.getAttribute("minorTickMark"));
                                TreeNode textProperties = categoryAxis.getChild("txPr");
                                if (textProperties != null) {
                                    // Same first-Paragraph rule as the legend text properties.
                                    Paragraph paragraph = null;
                                    if (textProperties != null && textProperties.children != null) {
                                        for (int i = 0; i < textProperties.children.size(); i++) {
                                            TreeNode textChild = (TreeNode) textProperties.children.get(i);
                                            if (textChild instanceof Paragraph) {
                                                paragraph = (Paragraph) textChild;
                                                break;
                                            }
                                        }
                                    }
                                    if (paragraph != null && paragraph.getParagraphProperties() != null) {
                                        String color = context.resolveColor(paragraph.getParagraphProperties().getSolidFill(), context.getRootElement(), null, context.getFormatContext());
                                        if (color != null) {
                                            axis.color = Color.parseColor(color);
                                        }
                                        // The size stays the raw attribute string, not pixels, and
                                        // is assigned even when null.
                                        axis.group = paragraph.getParagraphProperties().getFontSize();
                                    }
                                }
                                // The grid line is set only when majorGridlines exists; otherwise
                                // axis.style is left as LayoutEngine created it.
                                TreeNode majorGridlines = categoryAxis.getChild("majorGridlines");
                                if (majorGridlines != null) {
                                    com.quaviza.drawing.LineStyle gridLine;
                                    if (majorGridlines == null) {
                                        gridLine = null;
                                    } else {
                                        TreeNode gridShapeProperties = majorGridlines.getChild("spPr");
                                        if (gridShapeProperties != null) {
                                            // The spPr outline is built through the context like
                                            // every other line here.
                                            gridLine = context.createLine(((ShapeProperties) gridShapeProperties).getOutline(), context.getRootElement(), null, context.getFormatContext());
                                        } else {
                                            // gridlines without shape properties are drawn in opaque black
                                            gridLine = new com.quaviza.drawing.LineStyle();
                                            gridLine.color = new ColorState();
                                            gridLine.color.hidden = false;
                                            gridLine.color.color = -16777216;
                                        }
                                    }
                                    axis.style = gridLine;
                                }
                            }
                            // Category axes get the caption "catAx" and value axes "valAx"; both are
                            // placed by their axis position.
                            LabelPositioner.applyLabelPosition(plotArea, axisPosition, axis, "catAx");
                        }
                    }
                }
                // Only the first LAYOUT child is used. If it has no "manualLayout" child, parseBounds
                // is given null.
                if (plotAreaNode.children != null) {
                    TreeNode layoutNode = null;
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.LAYOUT.intValue()) {
                            layoutNode = child;
                            break;
                        }
                    }
                    // Only when a LAYOUT child exists are the plot bounds set; otherwise
                    // plotArea.bounds stays at its default.
                    if (layoutNode != null) {
                        plotArea.bounds = BitmapRenderer.parseBounds((BubbleElement) layoutNode.getChild("manualLayout"));
                    }
                }
                // Without spPr the plot area's fill and style are not set at all.
                ShapeProperties shapeProperties = (ShapeProperties) plotAreaNode.getChild("spPr");
                if (shapeProperties != null) {
                    com.quaviza.drawing.LineStyle line = context.createLine(shapeProperties.getOutline(), context.getRootElement(), null, context.getFormatContext());
                    plotArea.fill = context.createFill(shapeProperties.getFill(), context.getRootElement(), null, context.getFormatContext());
                    plotArea.style = line;
                }
            } else {
                plotArea = null;
            }
            model.setPlotArea(plotArea);
            // complete runs only after all three parts, null or not, are on the model.
            model.complete();
            return model;
        }
        return null;
    }

}
