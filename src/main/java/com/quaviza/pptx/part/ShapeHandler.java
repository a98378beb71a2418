/*
 * Collects shape elements during SAX parsing: each shape start hands off to a new
 * NamedElementHandler, and each matching end adds the node it built to a container node made on
 * demand.
 */
package com.quaviza.pptx.part;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ShapeHandler extends DocumentParser {

    public ShapeHandler(ParserContext pm_in) {
        super(pm_in);
    }
    
   @Override
   public final void onElementStart( String namespaceURI,
                             String localName,
                             String qName,
                             Attributes atts) {
       // Names are compared ignoring case, and elements other than shape leave child as it was.
       if (localName.equalsIgnoreCase("shape")) {
           child = new NamedElementHandler(context);
           child.beginElement(namespaceURI, localName, qName, atts);
       }
    }
    
    @Override
    public final void onElementEnd(String qName) {
        // child must already be set here, since it is read before the element name is checked.
        TreeNode shapeNode = child.getElement();
        
        if (qName.equalsIgnoreCase("shape") &&
             shapeNode != null) {
            // The container is created on the first finished shape, so element stays null when no
            // shape was seen.
            if (element == null) {
                element = new TreeNode();
            }
            element.addChild(shapeNode);
        }
    }
}
