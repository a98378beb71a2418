/*
 * Builds a ShapeStyle node from a shape's style element. The four reference children lnRef,
 * fillRef, effectRef and fontRef each go to a ColorHandler in keyed mode, and that handler's node
 * holds the reference's colour children under their local names. Any other child is parsed
 * generically. Each finished node is stored under its own local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.ShapeStyle;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class StyleHandler extends ElementHandler {

	public StyleHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}
	
	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Every branch uses the one-argument ColorHandler constructor, so colours inside a
		// reference are keyed, not appended.
		if (localName.equalsIgnoreCase("lnRef")) {
			child = new ColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("fillRef")) {
			child = new ColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("effectRef")) {
			child = new ColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("fontRef")) {
			child = new ColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		}
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}
	
	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new ShapeStyle();
	}
	
	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}
