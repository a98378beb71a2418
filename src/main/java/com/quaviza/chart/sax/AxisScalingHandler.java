/*
 * Handles the scaling element of a chart axis during a SAX parse. onElementStart creates a
 * ScalingElement, and the "val" attributes of the "max" and "min" children are copied onto it
 * under those names. Any other child is parsed by a NamedElementHandler, but onChildEnd is empty,
 * so that handler's node is not attached.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.ScalingElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class AxisScalingHandler extends ElementHandler {
    public AxisScalingHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        String result;
        if ( localName.equalsIgnoreCase("max") ) {
            result = attributes.getValue("val");
            // A max without val leaves the attribute unset instead of storing null.
            if ( result != null ) {
                this.element.putAttribute("max", result);
            }
        } else if ( localName.equalsIgnoreCase("min") ) {
            result = attributes.getValue("val");
            if ( result != null ) {
                this.element.putAttribute("min", result);
            }
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        // The max and min branches write into this node, so it is created when the scaling element
        // opens.
        this.element = new ScalingElement();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
    }
}
