package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;

/**
 * Parses hslClr, a hue, saturation and luminance colour, with its modifiers.
 */
public final class HslColorHandler extends ColorValueHandler {

	public HslColorHandler(ParserContext context) {
		super(context);
	}
}
