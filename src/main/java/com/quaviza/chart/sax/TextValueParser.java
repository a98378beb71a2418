/*
 * Collects the text content of an element into the value of a ChartBoxNode; child elements
 * contribute nothing.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.chart3.ChartBoxNode;

import org.xml.sax.Attributes;

public final class TextValueParser extends ElementHandler{
	public TextValueParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new ChartBoxNode();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {
		String value = new String(ac, start, len);
		// A SAX parser may split one text run over several calls, so the pieces are joined: the
		// chunks 1.2 and 5 give 1.25, and whitespace is kept as it arrives.
		if (element.value == null) {
			element.value = value;
		} else {
			element.value = element.value.concat(value);
		}
	}

	@Override
	public void onChildEnd(String name, String rawName) {
		
	}
}
