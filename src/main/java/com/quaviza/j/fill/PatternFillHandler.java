package com.quaviza.j.fill;

import com.quaviza.tree.ParserContext;
import com.quaviza.fill.PatternFill;

import org.xml.sax.Attributes;

public final class PatternFillHandler extends FillBaseHandler
{
	public PatternFillHandler(final ParserContext context)
	{
		super(context);
	}
	
	/**
	 * This handler builds a PatternFill node, and the element name and attributes are not read to make
	 * it.
	 */
	@Override
	public final void createTarget(final String name, 
			final Attributes attributes) 
	{
		element = new PatternFill();		
	}	
}
