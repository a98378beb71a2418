/*
 * Parses a data reference wrapper into a Marker node. strRef goes to StrRefParser, numRef to
 * NumRefHandler, and anything else to a NamedElementHandler. Character data directly inside the
 * element is ignored, and each child's non-null result is attached by local name when that child
 * ends.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.Marker;

import org.xml.sax.Attributes;

public final class DataRefParser extends ElementHandler {

	public DataRefParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new Marker();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		// The element name, not any attribute, decides whether the reference is read as strings or
		// as numbers.
		if (name.equalsIgnoreCase("strRef")) {
			child = new StrRefParser(context) ;
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("numRef")) {
			child = new NumRefHandler(context);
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
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}
