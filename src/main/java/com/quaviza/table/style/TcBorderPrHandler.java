/*
 * Builds a TableCellFormat node from a SAX element and its children. Each child gets a handler
 * picked by case-insensitive local name: fill properties, a fill reference read as a colour, or a
 * table border, with a generic named handler for anything else. When a child closes, its finished
 * node is stored on the format under that local name; text content is ignored.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.drawing.parse.ColorHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.fill.FillPropsHandler;
import com.quaviza.slide.table.TableCellFormat;

import org.xml.sax.Attributes;

public final class TcBorderPrHandler extends ElementHandler {

    public TcBorderPrHandler(ParserContext context) {
        super(context);
    }
    
	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("fill")) {
    		child = new FillPropsHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("fillRef")) {
    		child = new ColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("tcBdr")) {
    		child = new TableBorderHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else {
    		child = new NamedElementHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
	}
	
	@Override
	public final void onCharacters(char[] ch, int start, int length) {	
		
	}
	
	@Override
    public final void onElementStart(String localName, Attributes attributes) {
		// Created when the element opens, with no attributes read, so the node exists before any
		// child is stored into it.
		element = new TableCellFormat();
	}
	
	/**
	 * Null child nodes are skipped. The rest are stored with putChild under their local name.
	 */
	@Override
	public final void onChildEnd(String localName, String qName) {
    	TreeNode element = this.child.getElement();
        if (element != null) {
        	this.element.putChild(localName, element);
        }
	}
}
