/*
 * Builds a TextRun node, named "r", for one text run in chart text. The t child is read by
 * TextValueParser and the rPr child by RunPropertiesHandler. Each finished child node is stored on
 * the run under its local name, so the text sits under t and the formatting under rPr.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.TextRun;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.RunPropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class RunHandler extends ElementHandler {
    public RunHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("t") ) {
            this.child = new TextValueParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("rPr") ) {
            this.child = new RunPropertiesHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        // The name field is set right after creation, through a cast to TreeNode, so the run
        // carries the name r.
        this.element = new TextRun();
        ((TreeNode) this.element).name = "r";
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        // Unknown children, parsed by NamedElementHandler, are also kept under their local name.
        if ( result != null ) {
            this.element.putChild(localName, result);
        }
    }
}
