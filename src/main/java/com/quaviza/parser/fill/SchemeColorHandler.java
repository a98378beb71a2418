package com.quaviza.parser.fill;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.ThemeSizeSpec;

/**
 * Parses schemeClr, a theme colour slot, with its modifiers. The node is a ThemeSizeSpec, the type
 * StyleReference.getSchemeColor reads.
 */
public final class SchemeColorHandler extends ColorValueHandler {

	public SchemeColorHandler(ParserContext context) {
		super(context);
	}

	@Override
	protected final TreeNode createNode() {
		return new ThemeSizeSpec();
	}
}
