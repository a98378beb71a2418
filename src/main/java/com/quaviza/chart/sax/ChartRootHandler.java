/*
 * Root SAX handler for a chart part. Only a chartSpace element starts a ChartSpaceHandler, and
 * when an element ends, the node that handler built becomes this parser's result.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ChartRootHandler extends DocumentParser {
    public ChartRootHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onElementStart(String uri, String localName, String qName, Attributes attributes) {
        // Other top-level element names start no child handler.
        if ( localName.equalsIgnoreCase("chartSpace") ) {
            this.child = new ChartSpaceHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementEnd(String name) {
        TreeNode result;
        result = this.child.getElement();
        // A null result leaves any element set earlier in place.
        if ( result != null ) {
            this.element = result;
        }
    }
}
