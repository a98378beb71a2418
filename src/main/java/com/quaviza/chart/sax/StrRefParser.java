/*
 * Parses a string reference into a ChartTextNode. strCache is read by StrCacheParser, the f
 * formula text by ValueTextHandler, and other children by a NamedElementHandler. Each non-null
 * result is stored under the child's local name when that child ends, and text directly under the
 * element is discarded.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.ChartTextNode;

import org.xml.sax.Attributes;

public final class StrRefParser extends ElementHandler {
	public StrRefParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new ChartTextNode();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("strCache")) {
			child = new StrCacheParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("f")) {
			child = new ValueTextHandler(context);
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
		// f and strCache end up as separately keyed children, so a reader can take the formula or
		// the cached strings independently.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}
