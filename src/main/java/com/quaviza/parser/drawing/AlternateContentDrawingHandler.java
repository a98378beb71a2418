package com.quaviza.parser.drawing;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.shape.AlternateContent;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses mc:AlternateContent into an AlternateContent node. Its Choice and Fallback branches are
 * kept under their names, each as a generic tree of its content.
 */
public final class AlternateContentDrawingHandler extends ElementHandler {

	public AlternateContentDrawingHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new AlternateContent();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		child = new NamedElementHandler(context);
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		// The first argument is the element's local name.
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			element.putChild(localName, childNode);
		}
	}
}
