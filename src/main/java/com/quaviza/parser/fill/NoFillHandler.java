/*
 * Creates an empty NoFill node when the element starts; it overrides only onElementStart, so
 * nothing else is added.
 */
package com.quaviza.parser.fill;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.fill.NoFill;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

/**
 * Parses noFill into a NoFill node.
 */
public final class NoFillHandler extends ElementHandler {

	public NoFillHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new NoFill();
	}
}
