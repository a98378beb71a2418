/*
 * Parses table cell properties into a TableCellProperties node. Opening the element copies up to
 * eight margin, direction, anchoring and overflow attributes as raw strings. Each child element
 * then goes to a handler picked by case-insensitive local name: a line parser for the six border
 * lines, one of six fill parsers, or a generic named handler for anything else. When a child
 * closes, its node is stored on the properties under that local name.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.BlipFillHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.line.LineHandler;
import com.quaviza.core.model.tablestyle.TableCellProperties;

import org.xml.sax.Attributes;

public final class TcPrHandler extends ElementHandler {

	public TcPrHandler(ParserContext context) {
        super(context);
	}
	
	@Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
    	// All six border-line elements share one line handler class; sides and diagonals stay
    	// apart only because onChildEnd stores each result under its own local name.
    	if (localName.equalsIgnoreCase("lnL")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("lnR")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("lnT")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("lnB")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("lnTlToBr")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("lnBlToTr")) {
    		child = new LineHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("noFill")) {
    		child = new NoFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);    		
    	}
    	else if (localName.equalsIgnoreCase("solidFill")) {
    		child = new SolidFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("gradFill")) {
    		child = new GradientFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("blipFill")) {
    		child = new BlipFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("pattFill")) {
    		child = new PatternFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("grpFill")) {
    		child = new GroupFillHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else { 
	  		// Every branch, including this fallback, sets child, so onChildEnd reads the handler
	  		// of the element that just closed.
	  		child = new NamedElementHandler(context);
	  		child.beginElement(uri, localName, qName, attributes);
	  	}				  	
	}
    
    /**
     * Text between tags is ignored; everything comes from attributes and child nodes.
     */
    @Override
    public final void onCharacters(char[] ch, int start, int length) {	
		
	}
    
    @Override
    public final void onElementStart(String localName, Attributes attributes) {
    	// A fresh node is made for each element. Attributes are copied as strings only when
    	// present, so a missing one stays unset rather than getting a default, and no value is
    	// parsed or checked here.
    	element = new TableCellProperties();
    	
    	String attributeValue = attributes.getValue("marL");
    	if (attributeValue != null) {
    		element.putAttribute("marL", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("marR");
    	if (attributeValue != null) {
    		element.putAttribute("marR", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("marT");
    	if (attributeValue != null) {
    		element.putAttribute("marT", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("marB");
    	if (attributeValue != null) {
    		element.putAttribute("marB", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("vert");
    	if (attributeValue != null) {
    		element.putAttribute("vert", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("anchor");
    	if (attributeValue != null) {
    		element.putAttribute("anchor", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("anchorCtr");
    	if (attributeValue != null) {
    		element.putAttribute("anchorCtr", attributeValue);
    	}
    	
    	attributeValue = attributes.getValue("horzOverflow");
    	if (attributeValue != null) {
    		element.putAttribute("horzOverflow", attributeValue);
    	}
	}

	/**
	 * Runs when a child closes and reads the node from the handler assigned in onChildStart. A
	 * null node is dropped. The others are stored with putChild under their local name.
	 */
	@Override
	public final void onChildEnd(String localName, String qName) {
    	TreeNode element = this.child.getElement();
        if (element != null) {
        	this.element.putChild(localName, element);
        }
	}
}
