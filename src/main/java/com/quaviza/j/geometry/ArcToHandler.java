/*
 * Builds an ArcToSegment for its element. Every child element, whatever its name, is parsed by a
 * NamedElementHandler, and its node is appended when that child ends, which keeps document order.
 * onChildStart keeps the handler in the shared child field that onChildEnd reads back. Text inside
 * the element is ignored.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.ArcToSegment;

import org.xml.sax.Attributes;

/**
 * "arcTo"
 * 
 *
 */
public final class ArcToHandler extends ElementHandler
{
	public ArcToHandler(final ParserContext context)
	{
		super(context);
	}	
	
	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes)
	{
		child = new NamedElementHandler(context);
		child.beginElement(namespace, name, qName, attributes);
	}
	
	@Override
	public final void onElementStart(final String namespace, 
		final Attributes attributes) 
	{	
		element = new ArcToSegment();
	}
	
	// ignore all text content
	@Override
	public final void onCharacters(final char[] ch, final int start,
		final int length) {}
	
	@Override
	public final void onChildEnd(final String localName, final String qName)
	{
		final TreeNode child_element = child.getElement();
		// A child handler that yields no node adds nothing.
		if (child_element != null)
		{
			element.addChild(child_element);
		}		
	}	
}
