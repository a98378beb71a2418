/*
 * Builds a plain TreeNode named hlinkClick and keeps every child through a generic
 * NamedElementHandler. Each finished child node is stored under its local name.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class HyperlinkHandler extends ElementHandler {

	public HyperlinkHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new TreeNode();
		// The name is fixed here, not taken from the starting element's local name, so the node is
		// called hlinkClick whatever element began it.
		element.name = "hlinkClick";
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		child = new NamedElementHandler(context);
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			element.putChild(localName, childNode);			
		}
	}

}
