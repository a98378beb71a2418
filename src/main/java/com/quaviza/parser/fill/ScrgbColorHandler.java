package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;

/**
 * Parses scrgbClr, an RGB colour in percentages, with its modifiers.
 */
public final class ScrgbColorHandler extends ColorValueHandler {

	public ScrgbColorHandler(ParserContext context) {
		super(context);
	}
}
