package com.quaviza.parser.fill;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.fill.GroupFill;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

/**
 * Parses grpFill, the fill inherited from the enclosing group, into a GroupFill node.
 */
public final class GroupFillHandler extends ElementHandler {

	public GroupFillHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new GroupFill();
	}
}
