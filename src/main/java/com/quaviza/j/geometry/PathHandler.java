/*
 * Builds a Path2 whose children are the path's drawing steps in document order. A "close" child
 * becomes a ClosePath built at its start tag and appended at once. "moveTo", "lnTo", "arcTo",
 * "quadBezTo" and "cubicBezTo" each get their own handler, and any other name gets a
 * NamedElementHandler. Names are matched without regard to case. A handler's node is appended only
 * when its element ends, so steps stay in the order they appear. Text handling is inherited from
 * ElementHandler.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.ClosePath;
import com.quaviza.geometry.Path2;

import org.xml.sax.Attributes;

/**
 * "path"
 * 
 * "close"
 * 
 * "moveTo"
 * 
 * "lnTo"
 * 
 * "arcTo" 
 * 
 * "quadBezTo" 
 * 
 * "cubicBezTo"
 * 
 *
 */
public final class PathHandler extends ElementHandler
{
	public PathHandler(final ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onChildStart(final String namespace, final String name, 
		final String qName, final Attributes attributes) 
	{
		// Each test is on a distinct name, so the branch order does not change the result. An
		// unlisted name falls through to the last branch.
		if (name.equalsIgnoreCase("close"))
		{
			final ClosePath child_element = new ClosePath();
			child_element.name = name;
			copyAttributes(child_element, attributes);
			element.addChild(child_element);
		}
		else if (name.equalsIgnoreCase("moveTo"))
		{
			child = new MoveToHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("lnTo"))
		{
			child = new LineToHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("arcTo"))
		{
			child = new ArcToHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("quadBezTo"))
		{
			child = new QuadBezPointsHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("cubicBezTo"))
		{
			child = new CubicBezPointsHandler(context);
			child.beginElement(namespace, name, qName, attributes);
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
		element = new Path2();		
	}
	
	@Override
	public final void onChildEnd(final String localName, final String qName)
	{
		final TreeNode child_element = child.getElement();
		if (child_element != null)
		{
			// A null node from the child handler leaves the path unchanged.
			element.addChild(child_element);
		}		
	}	
}
