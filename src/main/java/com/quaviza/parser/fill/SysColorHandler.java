package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;

/**
 * Parses sysClr, a system colour with its lastClr, with its modifiers.
 */
public final class SysColorHandler extends ColorValueHandler {

	public SysColorHandler(ParserContext context) {
		super(context);
	}
}
