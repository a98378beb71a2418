/*
 * Builds a RichParagraph node for a chart text body. Paragraph children (p) are parsed by
 * ParagraphHandler, and other children by NamedElementHandler. onChildEnd keeps one child per
 * local name.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.RichParagraph;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class TextBodyHandler extends ElementHandler {
    public TextBodyHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        if ( localName.equalsIgnoreCase("p") ) {
            this.child = new ParagraphHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        this.element = new RichParagraph();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    /**
     * Every result is stored under its local name. A later "p" adds its children to the first
     * paragraph, so the runs of all paragraphs are read as one text.
     */
    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        if ( result != null ) {
            // Looks up an earlier node stored under the same local name.
            TreeNode first = this.element.getChild(localName);
            if ( first != null ) {
                // Example: paragraphs holding runs A and B, then C, leave one p child holding A, B
                // and C. A result with null children adds nothing, and the later node itself is
                // discarded, attributes included.
                for ( int i = 0; result.children != null && i < result.children.size(); i++ ) {
                    first.addChild(result.getChildAt(i));
                }
            } else {
                this.element.putChild(localName, result);
            }
        }
    }
}
