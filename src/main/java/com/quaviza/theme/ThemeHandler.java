/*
 * Builds a Theme node. A themeElements child is parsed by ThemeElementsHandler, which in turn
 * reaches the color and format scheme handlers, and other children are parsed by a
 * NamedElementHandler. Finished child nodes are stored under their local names.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;

import org.xml.sax.Attributes;

public final class ThemeHandler extends ElementHandler {

	public ThemeHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new Theme();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("themeElements")) {
			child = new ThemeElementsHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// A null node from a child handler is not stored, so no entry is added under that
			// name.
			element.putChild(localName, childNode);
		}
	}

}
