/*
 * Builds a ListStyle node whose children are paragraph property sets. Every child except extLst is
 * parsed by a ParagraphPropertiesHandler. onChildEnd stores each finished node under the node's
 * own name rather than the element's local name.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.ListStyle;

import org.xml.sax.Attributes;

public class ListStyleHandler extends ElementHandler {

	public ListStyleHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new ListStyle();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("extLst")) {
			child = new NamedElementHandler(context);
		} else {
			child = new ParagraphPropertiesHandler(context);
		}
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length)  {
		
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			String name = childNode.name;
			// A node without a name is dropped, because its own name is the only key used here.
			if (name != null) {
				element.putChild(name, childNode);								
			}
		}
	}

}
