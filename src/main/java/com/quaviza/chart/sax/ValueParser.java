/*
 * Collects the character content of an element, such as a v value, into the value of a PlotArea
 * node.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.chart3.PlotArea;

import org.xml.sax.Attributes;

public final class ValueParser extends ElementHandler{
	public ValueParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new PlotArea();
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {
		// Text may arrive in several chunks, and each is appended; value is null only until the
		// first characters are seen.
		String value = new String(ac, start, len);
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
