/*
 * Builds a plain TreeNode for a textOutline element, which RunPropertiesHandler routes here. Only
 * a solidFill child gets its own handler, SolidFillHandler, and every other child goes to
 * NamedElementHandler. Each finished node is stored under its local name, so a solid outline
 * colour sits under solidFill.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.SolidFillHandler;

import org.xml.sax.Attributes;

public final class TextOutlineHandler extends ElementHandler {
	public TextOutlineHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TreeNode();
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("solidFill")) {
			child = new SolidFillHandler(context);
		} else {
			child = new NamedElementHandler(context);
		}
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null) {
			element.putChild(localName, d);
		}
	}
}
