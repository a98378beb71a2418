package com.quaviza.j.fill;

import com.quaviza.tree.ParserContext;
import com.quaviza.fill.GradientFill;

import org.xml.sax.Attributes;

public final class GradientFillHandler extends FillBaseHandler
{
	public GradientFillHandler(final ParserContext context)
	{
		super(context);
	}
	
	/**
	 * This handler builds a GradientFill, and the element name and attributes are not read to make it.
	 */
	@Override
	public final void createTarget(final String name, 
			final Attributes attributes) 
	{
		element = new GradientFill();		
	}	
}
