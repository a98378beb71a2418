package com.quaviza.chart3;

import android.graphics.Color;

import com.LorriLor.BitmapRenderer;
import com.quaviza.color.ChartModel;
import com.quaviza.model.ChartTitle;
import com.quaviza.core.model.PlotArea;
import com.quaviza.drawing.FillFormat;
import com.quaviza.drawing.LineFill;
import com.quaviza.drawing.LineFormat;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.diagram.ChartAxis;
import com.quaviza.tree.theme.LineStyle;
import com.quaviza.shape.Paragraph;
import com.quaviza.shape.RunProperties;
import com.quaviza.shape.ShapeProperties;

import java.util.List;

/**
 * Turns the parsed chart tree into a ChartModel. A title, legend or plot area missing from the
 * tree is set on the model as null.
 */
public final class ChartBuilder extends TreeNode {

    /**
     * Returns null when there is no "chart" child, and otherwise always returns a completed model.
     * Each named child is cast to its node class, so a child of another class throws
     * ClassCastException.
     */
    public final ChartModel buildChart(ChartContext context) {
        TreeNode chartChild = getChild("chart");
        if (chartChild != null) {
            ChartNode chart = (ChartNode) chartChild;
            ChartModel model = new ChartModel();
            TreeNode titleChild = chart.getChild("title");
            // Position code 1 is the right side and is the default. It is only used inside the
            // legend block.
            int legendPosition = 1;
            ChartTitle title;
            // The block is labelled so a text body without run properties can leave early. The
            // title is already created by then and is still set on the model.
            titleBlock: {
                if (titleChild != null) {
                    ChartTitleNode titleNode = (ChartTitleNode) titleChild;
                    title = new ChartTitle();
                    title.setTitle(titleNode.getText());
                    String overlay = titleNode.getAttribute("overlay");
                    // A missing "overlay" attribute counts as true.
                    title.setOverlay(overlay != null ? BitmapRenderer.parseBoolean(overlay) : true);
                    TreeNode layoutChild = titleNode.getChild("layout");
                    TreeNode manualLayoutChild;
                    ManualLayout manualLayout;
                    // A layout only counts when it has a "manualLayout" child. Otherwise toLayout
                    // is given null.
                    if (layoutChild != null && (manualLayoutChild = layoutChild.getChild("manualLayout")) != null) {
                        manualLayout = (ManualLayout) manualLayoutChild;
                    } else {
                        manualLayout = null;
                    }
                    title.setLayout(BitmapRenderer.toLayout(manualLayout));
                    TreeNode textChild = titleNode.getChild("tx");
                    if (textChild != null) {
                        TextContent text = (TextContent) textChild;
                        TreeNode rich = text.getRich();
                        RunProperties runProperties;
                        // The rich text's own run properties take priority over the text's default
                        // run properties.
                        if (rich != null && rich.getChild("rPr") != null) {
                            runProperties = (RunProperties) rich.getChild("rPr");
                        } else {
                            runProperties = (RunProperties) text.getDefaultRunProperties();
                        }
                        if (runProperties == null) {
                            // a text without run properties leaves the title's shape properties unread
                            break titleBlock;
                        }
                        if (runProperties.getFontSize() != null) {
                            // The parsed font size is cut to an int, so 10.5 becomes 10.
                            title.setFontSize((int) BitmapRenderer.parseFontSize(runProperties.getFontSize()));
                        }
                        // If no color resolves, the title's text color is left unchanged.
                        String color = context.resolveColor(runProperties.getColor(), context.getTheme(), null, context.getColorMap());
                        if (color != null) {
                            title.textColor = Color.parseColor(color);
                        }
                    }
                    // This is skipped when "tx" exists but has no run properties.
                    ShapeProperties shapeProperties = (ShapeProperties) titleNode.getChild("spPr");
                    if (shapeProperties != null) {
                        FillFormat fill = context.resolveFill(shapeProperties.getFill(), context.getTheme(), null, context.getColorMap());
                        LineFormat line = context.resolveLine(shapeProperties.getOutline(), context.getTheme(), null, context.getColorMap());
                        title.setFill(fill);
                        title.setLine(line);
                    }
                } else {
                    title = null;
                }
            }
            model.setTitle(title);
            TreeNode legendChild = chart.getChild("legend");
            org.apache.poi.hslf.a.d legend;
            if (legendChild != null) {
                LegendNode legendNode = (LegendNode) legendChild;
                legend = new org.apache.poi.hslf.a.d();
                legend.q(true);
                String overlay = legendNode.getAttribute("overlay");
                // A missing "overlay" attribute counts as true here too.
                legend.f(overlay != null ? BitmapRenderer.parseBoolean(overlay) : true);
                TreeNode layoutChild = legendNode.getChild("layout");
                TreeNode manualLayoutChild;
                ManualLayout manualLayout;
                if (layoutChild != null && (manualLayoutChild = layoutChild.getChild("manualLayout")) != null) {
                    manualLayout = (ManualLayout) manualLayoutChild;
                } else {
                    manualLayout = null;
                }
                legend.a(BitmapRenderer.toLayout(manualLayout));
                // A missing "legendPos" is read as "r". All position comparisons ignore case.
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
                legend.at(legendPosition);
                // Only the first Paragraph child of "txPr" gives the color and font size. Later
                // paragraphs are ignored.
                TreeNode textProperties = legendNode.getChild("txPr");
                if (textProperties != null) {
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
                    if (paragraph != null && paragraph.getRunProperties() != null) {
                        String color = context.resolveColor(paragraph.getRunProperties().getSolidFill(), context.getTheme(), null, context.getColorMap());
                        if (color != null) {
                            legend.av = Color.parseColor(color);
                        }
                        String fontSize = paragraph.getRunProperties().getFontSize();
                        if (fontSize != null) {
                            legend.s((int) BitmapRenderer.parseFontSize(fontSize));
                        }
                    }
                }
                TreeNode shapePropertiesChild = legendNode.getChild("spPr");
                if (shapePropertiesChild != null) {
                    // The outline is read from the "ln" child directly. The child is cast to
                    // ShapeProperties only to read the fill.
                    legend.a(context.resolveLine((LineStyle) shapePropertiesChild.getChild("ln"), context.getTheme(), null, context.getColorMap()));
                    legend.a(context.resolveFill(((ShapeProperties) shapePropertiesChild).getFill(), context.getTheme(), null, context.getColorMap()));
                }
            } else {
                legend = null;
            }
            model.setLegend(legend);
            TreeNode plotAreaChild = chart.getChild("plotArea");
            PlotArea plotArea;
            if (plotAreaChild != null) {
                PlotAreaNode plotAreaNode = (PlotAreaNode) plotAreaChild;
                plotArea = new PlotArea();
                // Every chart group is added first, in child order, before any axis is registered.
                if (plotAreaNode.children != null) {
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.CHART.intValue()) {
                            plotArea.addChart(((ChartGroupNode) child).build(context));
                        }
                    }
                }
                if (plotAreaNode.children != null) {
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.VALUE_AXIS.intValue()) {
                            ValueAxisNode valueAxis = (ValueAxisNode) child;
                            // The axis ID is recorded even when the axis built for it is null.
                            plotArea.addValueAxisId(valueAxis.getAxisId());
                            PlotAreaNode.addAxis(plotArea, valueAxis.getAxisId(), valueAxis.build(context), "valAx");
                        } else if (child.type == NodeType.CATEGORY_AXIS.intValue()) {
                            CategoryAxisNode categoryAxis = (CategoryAxisNode) child;
                            plotArea.addCategoryAxisId(categoryAxis.getAxisId());
                            String axisId = categoryAxis.getAxisId();
                            String deleted = categoryAxis.getAttribute("delete");
                            ChartAxis axis;
                            // Only a "delete" of exactly "1" stores a null axis under the ID. Any
                            // other value builds the axis.
                            if (deleted != null && deleted.equals("1")) {
                                axis = null;
                            } else {
                                axis = new ChartAxis();
                                axis.setNumberFormat(categoryAxis.getAttribute("numFmt"));
                                TreeNode axisTitle = categoryAxis.getChild("title");
                                axis.setTitle(axisTitle != null ? ((ChartTitleNode) axisTitle).getText() : null);
                                axis.setID(categoryAxis.getId());
                                axis.setAxisPosition(categoryAxis.getAxisPosition());
                                axis.setMajorTickMark(categoryAxis.getAttribute("majorTickMark"));
                                axis.setMinorTickMark(categoryAxis.getAttribute("minorTickMark"));
                                TreeNode textProperties = categoryAxis.getChild("txPr");
                                if (textProperties != null) {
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
                                    if (paragraph != null && paragraph.getRunProperties() != null) {
                                        String color = context.resolveColor(paragraph.getRunProperties().getSolidFill(), context.getTheme(), null, context.getColorMap());
                                        if (color != null) {
                                            axis.textColor = Color.parseColor(color);
                                        }
                                        // The font size stays a raw string here. The title and
                                        // legend parse theirs to an int.
                                        axis.fontSize = paragraph.getRunProperties().getFontSize();
                                    }
                                }
                                TreeNode majorGridlines = categoryAxis.getChild("majorGridlines");
                                if (majorGridlines != null) {
                                    LineFormat gridLine;
                                    if (majorGridlines == null) {
                                        gridLine = null;
                                    } else {
                                        TreeNode gridShapeProperties = majorGridlines.getChild("spPr");
                                        // With spPr, the gridline style comes from its outline,
                                        // which may resolve to null.
                                        if (gridShapeProperties != null) {
                                            gridLine = context.resolveLine(((ShapeProperties) gridShapeProperties).getOutline(), context.getTheme(), null, context.getColorMap());
                                        } else {
                                            // gridlines without shape properties are drawn in opaque black
                                            gridLine = new LineFormat();
                                            gridLine.fill = new LineFill();
                                            gridLine.fill.noFill = false;
                                            gridLine.fill.color = -16777216;
                                        }
                                    }
                                    axis.majorGridlines = gridLine;
                                }
                            }
                            // Category axes are stored under "catAx" and value axes under "valAx",
                            // both keyed by axis ID.
                            PlotAreaNode.addAxis(plotArea, axisId, axis, "catAx");
                        }
                    }
                }
                // Only the first LAYOUT child is used. If it has no "manualLayout" child, toLayout
                // is given null.
                if (plotAreaNode.children != null) {
                    TreeNode layoutNode = null;
                    for (TreeNode child : (List<TreeNode>) plotAreaNode.children) {
                        if (child.type == NodeType.LAYOUT.intValue()) {
                            layoutNode = child;
                            break;
                        }
                    }
                    if (layoutNode != null) {
                        plotArea.layout = BitmapRenderer.toLayout((ManualLayout) layoutNode.getChild("manualLayout"));
                    }
                }
                ShapeProperties shapeProperties = (ShapeProperties) plotAreaNode.getChild("spPr");
                if (shapeProperties != null) {
                    LineFormat line = context.resolveLine(shapeProperties.getOutline(), context.getTheme(), null, context.getColorMap());
                    plotArea.fill = context.resolveFill(shapeProperties.getFill(), context.getTheme(), null, context.getColorMap());
                    plotArea.line = line;
                }
            } else {
                plotArea = null;
            }
            model.setPlotArea(plotArea);
            // complete() runs once, after the title, legend and plot area are all set.
            model.complete();
            return model;
        }
        return null;
    }

}
