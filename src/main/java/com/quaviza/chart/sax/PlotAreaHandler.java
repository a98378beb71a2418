/*
 * Builds the LabelPositioner node for a plot area, which holds a chart's groups, axes and layout.
 * onChildStart picks a handler by child local name: the fourteen chart-group names go to
 * ChartTypeHandler, catAx and dateAx to CatAxisParser, valAx to ValueAxisParser, layout to
 * LayoutHandler, spPr to ShapePropertiesHandler, and anything else to NamedElementHandler.
 * onChildEnd then tags and attaches each finished node. The two methods must therefore list the
 * same names, or a parsed group would fall through to storage by name without a type.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.LabelPositioner;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class PlotAreaHandler extends ElementHandler {
    public PlotAreaHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        // Matching ignores case. Each 3D variant uses the same handler as its 2D form, and the
        // difference is dropped later when chartType is written.
        if ( localName.equalsIgnoreCase("barChart") ||
                localName.equalsIgnoreCase("bar3DChart") ||
                localName.equalsIgnoreCase("lineChart") ||
                localName.equalsIgnoreCase("line3DChart") ||
                localName.equalsIgnoreCase("pieChart") ||
                localName.equalsIgnoreCase("pie3DChart") ||
                localName.equalsIgnoreCase("areaChart") ||
                localName.equalsIgnoreCase("area3DChart") ||
                localName.equalsIgnoreCase("scatterChart") ||
                localName.equalsIgnoreCase("doughnutChart") ||
                localName.equalsIgnoreCase("radarChart") ||
                localName.equalsIgnoreCase("bubbleChart") ||
                localName.equalsIgnoreCase("stockChart") ||
                localName.equalsIgnoreCase("ofPieChart") ) {
            this.child = new ChartTypeHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("catAx") || localName.equalsIgnoreCase("dateAx") ) {
            this.child = new CatAxisParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("valAx") ) {
            this.child = new ValueAxisParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("layout") ) {
            this.child = new LayoutHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("spPr") ) {
            this.child = new ShapePropertiesHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        // Created on start because every branch of onChildEnd writes into this node.
        this.element = new LabelPositioner();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    /**
     * Chart groups are added as CHART nodes whose "chartType" attribute names the 2D form. Axes
     * and layout get their own NodeType. Any other result is stored under its local name.
     */
    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        if ( result != null ) {
            // The checks below form one chain; an element matched by none of them is stored by name.
            if ( localName.equalsIgnoreCase("barChart") ||
                    localName.equalsIgnoreCase("bar3DChart") ) {
                // Example: a bar3DChart element ends with chartType barChart and type CHART,
                // exactly like a plain barChart.
                result.putAttribute("chartType", "barChart");
                result.type = NodeType.CHART;
                // Appending keeps every group, so a combined chart with both a barChart and a
                // lineChart yields two CHART nodes in document order.
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("lineChart") ||
                    localName.equalsIgnoreCase("line3DChart") ) {
                result.putAttribute("chartType", "lineChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("pieChart") ||
                    localName.equalsIgnoreCase("pie3DChart") ) {
                result.putAttribute("chartType", "pieChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("scatterChart") ) {
                // Group names that have no 3D variant are written as chartType unchanged.
                result.putAttribute("chartType", "scatterChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("areaChart") ||
                    localName.equalsIgnoreCase("area3DChart") ) {
                result.putAttribute("chartType", "areaChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("doughnutChart") ) {
                result.putAttribute("chartType", "doughnutChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("radarChart") ) {
                result.putAttribute("chartType", "radarChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("bubbleChart") ) {
                result.putAttribute("chartType", "bubbleChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("stockChart") ) {
                result.putAttribute("chartType", "stockChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("ofPieChart") ) {
                result.putAttribute("chartType", "ofPieChart");
                result.type = NodeType.CHART;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("valAx") ) {
                result.type = NodeType.VALUE_AXIS;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("catAx") ||
                    localName.equalsIgnoreCase("dateAx") ) {
                result.type = NodeType.CATEGORY_AXIS;
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("layout") ) {
                // The layout node is typed LAYOUT so it can be found by type among the appended
                // children.
                result.type = NodeType.LAYOUT;
                this.element.addChild(result);
            } else {
                // Keyed by local name, for example spPr. A repeated name is passed to putChild
                // again under the same key.
                this.element.putChild(localName, result);
            }
        }
    }
}
