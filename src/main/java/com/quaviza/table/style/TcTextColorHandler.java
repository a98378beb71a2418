/*
 * Builds a TextStyle node for table-cell text from a SAX element. Opening the element copies the b
 * and i attributes when present. Each child goes to a handler chosen by case-insensitive local
 * name: a font reference read as a colour, one of six colour models, or a generic handler for any
 * other name. When a child closes, its node, if not null, is put on the style under that local
 * name; text content is ignored.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.drawing.parse.ColorHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.HslColorHandler;
import com.quaviza.parser.fill.PresetColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;
import com.quaviza.parser.fill.ScrgbColorHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.parser.fill.SysColorHandler;
import com.quaviza.slide.table.TextStyle;

import org.xml.sax.Attributes;

public final class TcTextColorHandler extends ElementHandler {
    
    public TcTextColorHandler(ParserContext context) {
        super(context);
    }
    
	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// fontRef heads the chain below, so the generic handler does not replace it
    	if (localName.equalsIgnoreCase("fontRef")) {
        	child = new ColorHandler(context);
        	child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("scrgbClr")) {
    		child = new ScrgbColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("srgbClr")) {
    		child = new SrgbColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("hslClr")) {
    		child = new HslColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("sysClr")) {
    		child = new SysColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);        		
    	}
    	else if (localName.equalsIgnoreCase("schemeClr")) {
    		child = new SchemeColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);
    	}
    	else if (localName.equalsIgnoreCase("prstClr")) {
    		child = new PresetColorHandler(context);
    		child.beginElement(uri, localName, qName, attributes);        		 
    	}
    	else { 
	  		// Any other child, including unknown ones, still gets a handler, so onChildEnd always
	  		// has one to read.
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
		element = new TextStyle();
		
    	// Both attributes are read before either is stored. Each is kept as its raw string only if
    	// present, with no default for a missing one.
    	String attributeValue = attributes.getValue("b");
    	String attributeValue1 = attributes.getValue("i");

    	//set the attributes of the format        	
    	if (attributeValue != null)
    		element.putAttribute("b", attributeValue);     
    	
    	if (attributeValue1 != null)
    		element.putAttribute("i", attributeValue1);    
	}
	
	/**
	 * A null node from the child handler is dropped. Otherwise the node is stored under the
	 * child's local name, so a fontRef and an srgbClr land under different keys.
	 */
	@Override
	public final void onChildEnd(String localName, String qName) {
    	TreeNode element = this.child.getElement();
        if (element != null) {
        	this.element.putChild(localName, element);
        }
	}
}
