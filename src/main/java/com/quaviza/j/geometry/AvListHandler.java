/*
 * Builds an AvList whose children are appended in document order. A "gd" child, matched without
 * regard to case, becomes a Guide built inline from its name and attributes. Any other child goes
 * through a NamedElementHandler, and its node is appended when it ends, unless the handler gives
 * no node. Text content is ignored.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.AvList;
import com.quaviza.geometry.Guide;

import org.xml.sax.Attributes;

/**
 * "avLst"
 * 
 * "gd"
 * 
 *
 */
public final class AvListHandler extends ElementHandler
{
	public AvListHandler(final ParserContext context)
	{
		super(context);
	}
	
	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes)
	{
		if (name.equalsIgnoreCase("gd"))
		{
			// A Guide is complete at its start tag, so it is added at once and no child handler is
			// created for it.
			final Guide child_element = new Guide();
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
		element = new AvList();		
	}
	
	// ignore all text content
	@Override
	public final void onCharacters(final char[] ch, final int start,
		final int length) {}
	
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
