/*
 * Parses series data into a SeriesContainer, routing numRef, f and strRef to dedicated handlers.
 * Unlike the sibling parsers, onChildEnd keeps only those three names. A child handled by the
 * fallback NamedElementHandler is parsed, but its node is not attached.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.SeriesContainer;

import org.xml.sax.Attributes;

public final class SeriesDataParser extends ElementHandler {
	public SeriesDataParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new SeriesContainer();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("numRef")) {
			child = new NumRefHandler(context) ;
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("f")) {
			child = new ValueTextHandler(context);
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
		TreeNode node = child.getElement();
		if (node != null)  {
			// Keys are written as fixed spellings, so because matching ignores case, a child
			// tagged NumRef is still stored as numRef.
			if (name.equalsIgnoreCase("numRef")) {
				element.putChild("numRef", node);
			} else if (name.equalsIgnoreCase("f")) {
				element.putChild("f", node);
			} else if (name.equalsIgnoreCase("strRef")) {
				element.putChild("strRef", node);
			}
		}
		
	}

}
