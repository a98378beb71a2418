/*
 * Builds a FillRectHolder for its element and stores each child's node under that child's local
 * name, so two children with the same name are passed to putChild under the same key. A "fillRect"
 * child, matched without regard to case, is parsed by FillRectChildHandler, and any other child by
 * NamedElementHandler. Text inside the element is dropped.
 */
package com.quaviza.j.fill;

import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.fill.FillRectHolder;

import org.xml.sax.Attributes;

public final class FillRectHandler extends FillBaseHandler
{
	public FillRectHandler(final ParserContext context)
	{
		super(context);
	}
	
	@Override
	public final void onChildStart(final String namespace, final String name, 
		final String qName, final Attributes attributes)
	{
		if (name.equalsIgnoreCase("fillRect"))
		{
			// onChildStart keeps the new handler in the shared child field, which onChildEnd reads
			// when the child ends.
			child = new FillRectChildHandler(context);
		}
		else
		{
			child = new NamedElementHandler(context);
		}			
		child.beginElement(namespace, name, qName, attributes);
	}	
	
	@Override
	public final void createTarget(final String name, 
			final Attributes attributes) 
	{
		element = new FillRectHolder();		
	}	
	
	// ignore all text content
	@Override
	public final void onCharacters(final char[] ch, final int start,
		final int length) {}
	
	@Override
	public final void onChildEnd(final String localName, final String qName)
	{
		// Children are stored under their local name. A null
		// node from the child handler attaches nothing.
		final TreeNode child_element = child.getElement();
		if (child_element != null)
		{
			element.putChild(localName, child_element);
		}		
	}
}
