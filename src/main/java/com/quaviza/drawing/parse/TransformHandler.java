/*
 * Builds a Transform node for a transform element; ShapePropertiesHandler uses it for xfrm and
 * ShapeHandler for txXfrm. Every child, whatever its name, is parsed by NamedElementHandler and
 * stored under its local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Transform;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TransformHandler extends ElementHandler {
	public TransformHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new Transform();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = this.child.getElement();
		// A child that yields no node is skipped and leaves no entry.
		if (d != null) {
			element.putChild(localName, d);
		}
	}
}
