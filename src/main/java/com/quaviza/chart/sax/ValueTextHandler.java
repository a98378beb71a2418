/*
 * Collects an element's text into the value of a LineElement node; child start and end events are
 * ignored.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.LineElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class ValueTextHandler extends ElementHandler {
	public ValueTextHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new LineElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
		// text may arrive in several chunks
		String text = new String(chars, start, length);
		// Chunks are joined in arrival order. For example, "Sheet1!$B$2" followed by ":$B$4" gives
		// "Sheet1!$B$2:$B$4". With no text at all, value stays null.
		if (this.element.value == null) {
			this.element.value = text;
		} else {
			this.element.value = this.element.value
					.concat(text);
		}

	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
	}
}
