/*
 * Builds a plain TreeNode for an element that RunPropertiesHandler routes here for both shadow and
 * glow, and parses its colour children. Only schemeClr and srgbClr get a handler, and each
 * resulting node is stored under its local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;

import org.xml.sax.Attributes;

public final class ShadowHandler extends ElementHandler {

	public ShadowHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}
	
	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TreeNode();
	}
	
	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Matching ignores case. Any other child name starts no new handler here.
		if (localName.equalsIgnoreCase("schemeClr")) {
			child = new SchemeColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("srgbClr")) {
			child = new SrgbColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} 
	}
	
	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}
