/*
 * Builds a FormatScheme node from its style lists. fillStyleLst and bgFillStyleLst are both parsed
 * by FillStyleListHandler, and lnStyleLst by LineStyleListHandler. Other children go to a
 * NamedElementHandler. onChildEnd stores each finished node under its local name.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.FormatScheme;

import org.xml.sax.Attributes;

public final class FormatSchemeHandler extends ElementHandler {

	public FormatSchemeHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new FormatScheme();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// Each list gets a new handler instance, and onElementStart gives each one a new
		// FillStyleList. The second fill list therefore starts empty instead of adding to the
		// first.
		if (localName.equalsIgnoreCase("fillStyleLst")) {
			child = new FillStyleListHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("bgFillStyleLst")) {
			child = new FillStyleListHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("lnStyleLst")) {
			child = new LineStyleListHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// Stored under the local name, so the two fill lists (fillStyleLst, bgFillStyleLst)
			// get keys of their own.
			element.putChild(localName, childNode);
		}
	}

}
