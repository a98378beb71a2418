/*
 * Builds a LineStyleList node as an ordered sequence of line styles. Each ln child is parsed by a
 * LineHandler and any other child by a NamedElementHandler. onChildEnd appends each finished node
 * in document order.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.line.LineHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.LineStyleList;

import org.xml.sax.Attributes;

public final class LineStyleListHandler extends ElementHandler {

	public LineStyleListHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new LineStyleList();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("ln")) {
			child = new LineHandler(context);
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
			// Nodes are appended without a name key, so entries are told apart by position alone,
			// and non-ln children take up a position too.
			element.addChild(childNode);
		}
	}

}
