/*
 * Builds a plain TreeNode for a text shape element, which ShapeHandler sends here for txSp. A
 * txBody child goes to TextBodyHandler, so its paragraphs are parsed as in a shape's own text
 * body, and other children are parsed generically. Every finished child node is stored under its
 * local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

final class TextShapeHandler extends ElementHandler {
	public TextShapeHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("txBody")) {
			child = new TextBodyHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		}
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TreeNode();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}
