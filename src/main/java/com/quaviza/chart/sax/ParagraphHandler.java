/*
 * Builds a Paragraph node for one text paragraph in a chart. Runs (r) go to RunHandler, paragraph
 * properties (pPr) to DefaultRunPropertiesHandler and fields (fld) to FieldHandler. Each of these
 * results is appended to the paragraph when its element ends. Any other child is parsed by
 * NamedElementHandler and its result discarded.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.Paragraph;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.FieldHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ParagraphHandler extends ElementHandler {
    public ParagraphHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("r") ) {
            this.child = new RunHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("pPr") ) {
            // The node this yields is that of the pPr's defRPr child, or null if there is none.
            this.child = new DefaultRunPropertiesHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("fld") ) {
            this.child = new FieldHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        this.element = new Paragraph();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        // addChild appends rather than keying by name, so repeated runs and fields are all kept in
        // document order. A pPr without defRPr returns null and is skipped here.
        if ( result != null ) {
            if ( localName.equalsIgnoreCase("r") ) {
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("pPr") ) {
                this.element.addChild(result);
            } else if ( localName.equalsIgnoreCase("fld") ) {
                this.element.addChild(result);
            }
        }
    }
}
