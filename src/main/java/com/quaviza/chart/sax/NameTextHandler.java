/*
 * Collects the character content of an element into the value of a PieElement node; onChildEnd
 * does nothing with child elements.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.PieElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class NameTextHandler extends ElementHandler {
	public NameTextHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new PieElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
		// text may arrive in several chunks
		String text = new String(chars, start, length);
		// The first chunk sets the value and later ones are appended. For example, "0.0" followed
		// by "0%" gives "0.00%". An element with no text leaves value null.
		if (this.element.value == null) {
			this.element.value = text;
		} else {
			this.element.value = this.element.value
					.concat(text);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
	}
}
