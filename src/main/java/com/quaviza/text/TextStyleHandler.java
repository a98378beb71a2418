/*
 * Builds a TextStyles node from one element. titleStyle, bodyStyle and otherStyle each get their
 * own ListStyleHandler, and any other child gets a NamedElementHandler. onChildEnd stores each
 * finished node under the node's own name, not the element's local name.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.TextStyles;

import org.xml.sax.Attributes;

public final class TextStyleHandler extends ElementHandler {

	public TextStyleHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new TextStyles();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("titleStyle")) {
			child = new ListStyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("bodyStyle")) {
			child = new ListStyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("otherStyle")) {
			child = new ListStyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	/**
	 * Character data is ignored.
	 */
	@Override
	public final void onCharacters(char[] ch, int start, int length)  {
		
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			String name = childNode.name;
			// A child node with a null name is dropped, because its name is the only key used
			// here.
			if (name != null) {
				element.putChild(name, childNode);								
			}
		}
	}

}
