package com.quaviza.j.fill;

import com.quaviza.fill.FillRectNode;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

/**
 * Parses fillRect (the l, t, r, b insets of a stretched picture) into a FillRectNode.
 */
public final class FillRectChildHandler extends FillBaseHandler
{
	public FillRectChildHandler(final ParserContext context)
	{
		super(context);
	}

	@Override
	public final void createTarget(final String name,
			final Attributes attributes)
	{
		element = new FillRectNode();
	}
}
