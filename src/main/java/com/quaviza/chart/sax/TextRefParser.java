/*
 * Parses a text source into a RichText node. Rich text goes to TextBodyHandler, a literal v value
 * to ValueParser, and a strRef to StrRefParser. Each resulting node is stored by local name once
 * its child closes; text directly inside the element is ignored.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.RichText;

import org.xml.sax.Attributes;

public final class TextRefParser extends ElementHandler{

	public TextRefParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new RichText();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("rich")) {
			child = new TextBodyHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("v")) {
			child = new ValueParser(context);
			child.beginElement(uri, name, rawName, attrs);
		
		} else if (name.equalsIgnoreCase("strRef")) {
			child = new StrRefParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}
		
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {

	}

	@Override
	public void onChildEnd(String name, String rawName) {
		// Only the child name decides the key, so rich, v and strRef results sit side by side if
		// more than one occurs.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}
}
