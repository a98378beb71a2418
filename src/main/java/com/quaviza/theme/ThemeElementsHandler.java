/*
 * Builds a ThemeElements node from its child elements. clrScheme goes to ColorSchemeHandler and
 * fmtScheme to FormatSchemeHandler, and any other child is kept through a NamedElementHandler.
 * onChildEnd stores each finished node under its local name.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.ThemeElements;

import org.xml.sax.Attributes;

public final class ThemeElementsHandler extends ElementHandler {

	public ThemeElementsHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new ThemeElements();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// Names are matched ignoring case, but the key used later is the local name exactly as the
		// element spells it.
		if (localName.equalsIgnoreCase("clrScheme")) {
			child = new ColorSchemeHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("fmtScheme")) {
			child = new FormatSchemeHandler(context);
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
			// Keyed by local name. A null node from a child handler is skipped.
			element.putChild(localName, childNode);
		}
	}

}
