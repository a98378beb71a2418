package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;

/**
 * Parses prstClr, a preset colour name, with its modifiers.
 */
public final class PresetColorHandler extends ColorValueHandler {

	public PresetColorHandler(ParserContext context) {
		super(context);
	}
}
