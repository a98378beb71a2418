/*
 * Builds a CubicPoints node whose children keep document order. Each "pt" child, matched without
 * regard to case, becomes a Point2 filled from its attributes and is appended at its start tag.
 * Other children are parsed by a NamedElementHandler and appended when they end, if they yield a
 * node. Text handling is inherited from ElementHandler.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.CubicPoints;
import com.quaviza.geometry.Point2;

import org.xml.sax.Attributes;

/**
 * "cubicBezTo"
 * 
 * "pt"
 * 
 *
 */
public final class CubicBezPointsHandler extends ElementHandler
{
	public CubicBezPointsHandler(final ParserContext context)
	{
		super(context);
	}
	
	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes) 
	{
		if (name.equalsIgnoreCase("pt"))
		{
			final Point2 child_element = new Point2();
			// The name is stored as given in the document, so its case may differ from "pt".
			child_element.name = name;
			copyAttributes(child_element, attributes);
			element.addChild(child_element);
		}
		else
		{
			child = new NamedElementHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}			
	}
	
	@Override
	public final void onElementStart(final String namespace, 
		final Attributes attributes) 
	{
		element = new CubicPoints();			
	}
	
	@Override
	public final void onChildEnd(final String localName, final String qName)
	{
		final TreeNode child_element = child.getElement();
		if (child_element != null)
		{
			element.addChild(child_element);
		}		
	}
}
