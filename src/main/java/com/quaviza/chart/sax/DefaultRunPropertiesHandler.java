/*
 * Handles a paragraph-properties element in chart text by keeping only its defRPr child. That
 * child is parsed by RunPropertiesHandler and its node becomes this handler's result. Other
 * children are parsed by NamedElementHandler and dropped. onElementStart creates no node, so the
 * result stays unset unless a defRPr produces one.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.RunPropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DefaultRunPropertiesHandler extends ElementHandler {
    public DefaultRunPropertiesHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("defRPr") ) {
            this.child = new RunPropertiesHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        if ( result != null ) {
            // If several defRPr children appear, the last non-null one wins.
            if ( localName.equalsIgnoreCase("defRPr") ) {
                this.element = result;
            }
        }
    }
}
