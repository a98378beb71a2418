/*
 * Builds a StringValue node for one indexed point in a chart value list. onElementStart copies the
 * element's idx attribute, the v child is read by ValueParser, and each finished child is stored
 * under its local name, so the point's text sits under v.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.StringValue;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ValueListHandler extends ElementHandler {
    public ValueListHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("v") ) {
            this.child = new ValueParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        String result;
        this.element = new StringValue();
        // A point without idx is still kept, but has no idx attribute.
        result = attributes.getValue("idx");
        if ( result != null ) {
            this.element.putAttribute("idx", result);
        }
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        if ( result != null ) {
            // Non-v children come from NamedElementHandler and are stored the same way. A repeated
            // v is passed to putChild again under the same key.
            this.element.putChild(localName, result);
        }
    }
}
