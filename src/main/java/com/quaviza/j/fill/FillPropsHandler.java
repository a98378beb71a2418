/*
 * Makes a new, empty ThemeDecoration the node for this element; the element name and attributes
 * are not read.
 */
package com.quaviza.j.fill;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.theme.ThemeDecoration;

import org.xml.sax.Attributes;

public final class FillPropsHandler extends FillBaseHandler
{
	public FillPropsHandler(final ParserContext context)
	{
		super(context);
	}
	
	@Override
	public final void createTarget(final String name, 
			final Attributes attributes) 
	{
		element = new ThemeDecoration();		
	}	
}
