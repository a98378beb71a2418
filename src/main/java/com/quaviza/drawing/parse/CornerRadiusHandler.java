/*
 * Builds a plain TreeNode for an element that may carry a rad attribute and copies that attribute
 * when it is present. Every child is parsed by NamedElementHandler and filed under its local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

final class CornerRadiusHandler extends ElementHandler{
	
	public CornerRadiusHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}
	
	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TreeNode();
		// An absent rad leaves the node without that attribute rather than storing null.
		String rad = atts.getValue("rad");
		if (rad != null)
			element.putAttribute("rad", rad);
	}
	
	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}
	
	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
	
}
