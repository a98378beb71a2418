/*
 * Builds the ChartBuilder node for a chartSpace element. Children are routed by local name: chart
 * goes to ChartHandler, spPr to ShapePropertiesHandler, and anything else to a generic
 * NamedElementHandler. When each child ends, its node is stored in the builder under that local
 * name, so the chart and its shape properties can be looked up by key.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.ChartBuilder;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ChartSpaceHandler extends ElementHandler {
    public ChartSpaceHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("chart") ) {
            this.child = new ChartHandler(this.context);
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
        // A new builder is made for each chartSpace, and onChildEnd fills it.
        this.element = new ChartBuilder();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        // Children whose handler produced no node are skipped. A repeated local name is passed to
        // putChild again under the same key.
        if ( result != null ) {
            this.element.putChild(localName, result);
        }
    }
}
