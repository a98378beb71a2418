package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.core.model.tablestyle.TableRow;

import org.xml.sax.Attributes;

/**
 * Builds a TableRow node. Each tc child is parsed by TableCellBodyHandler, and any other child by
 * the generic handler.
 */
public final class TcRowHandler extends ElementHandler {

    public TcRowHandler(ParserContext context) {
        super(context);
    }
    
	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("tc")) {
    		child = new TableCellBodyHandler(context);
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
		//load element attributes
		element = new TableRow();
	 	// Row height is kept as the raw string, and only when the attribute is present.
	 	String attributeValue = attributes.getValue("h");

    	//set the attributes of the format        	
    	if (attributeValue != null)
    		element.putAttribute("h", attributeValue);
	}
	
	/**
	 * Children are appended with addChild rather than keyed by name as in the other cell handlers,
	 * so each closing tc adds one node.
	 */
	@Override
	public final void onChildEnd(String localName, String qName) {
    	TreeNode element = this.child.getElement();
        if (element != null) {
        	this.element.addChild(element);
        }
	}
}
