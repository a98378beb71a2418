/*
 * Builds a MoveTo node for its element. Each "pt" child, matched without regard to case, is made
 * into a Point2 from its name and attributes and appended immediately. Any other child is
 * delegated to a NamedElementHandler through the child field, and its node, if not null, is
 * appended when the child ends.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.MoveTo;
import com.quaviza.geometry.Point2;

import org.xml.sax.Attributes;

/**
 * "moveTo"
 * 
 * "pt"
 * 
 *
 */
public final class MoveToHandler extends ElementHandler
{
	public MoveToHandler(final ParserContext context)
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
		// Must exist before any child starts, because onChildStart appends points to it.
		element = new MoveTo();			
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
