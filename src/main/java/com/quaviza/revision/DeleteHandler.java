/*
 * Parses a deletion element into a GeometryPath node. Child elements are sent to a run-properties
 * handler or a generic named handler according to their qualified name. Each finished child node
 * is attached to this element. Unlike the change and insert handlers, it starts no nested insert
 * or delete handler.
 */
package com.quaviza.revision;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.RunPropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.geometry.GeometryPath;

import org.xml.sax.Attributes;

/**
 * A delete parser
 */
public final class DeleteHandler extends ElementHandler {
    
    /**
     * The creator
     */
    public DeleteHandler(ParserContext context) {
        super(context);
    }
    
    @Override
    public void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        
        if (qName.equalsIgnoreCase("")) {
            child = new RunPropertiesHandler(context);
            child.beginElement(uri, localName, qName, attributes);
            return;
        }
        
        child = new NamedElementHandler(context);
        child.beginElement(uri, localName, qName, attributes);
    }
    
    @Override
    public void onElementStart(String localName, Attributes attributes) {
        element = new GeometryPath();
        
        // Check for attributes
        String attributeValue = attributes.getValue("");
        // Author and date are copied only when the attribute is present; absent ones add no key.
        String userAuthor = attributes.getValue("author");
        String changeDate = attributes.getValue("date");
        
        // Add parameters
        if (attributeValue != null)
            element.putAttribute("", attributeValue);
        
        if (userAuthor != null)
            element.putAttribute("author", userAuthor);
        
        if (changeDate != null)
            element.putAttribute("date", changeDate);
    }
    
    @Override
    public void onChildEnd(String localName, String qName) {
        
        TreeNode childElement = child.getElement();
        // A null element from the child handler means the child is dropped. Otherwise the node is
        // keyed either by the fixed name from the prefix test or by its local name.
        if (childElement != null) {
            
            if (childElement.prefix.equalsIgnoreCase("")) {
                element.putChild("", childElement);

            } else {
                element.putChild(localName, childElement);
            }
        }
    }
}
