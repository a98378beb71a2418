package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;

/**
 * Parses srgbClr, an RGB colour in hex, with its modifiers.
 */
public final class SrgbColorHandler extends ColorValueHandler {

	public SrgbColorHandler(ParserContext context) {
		super(context);
	}
}
