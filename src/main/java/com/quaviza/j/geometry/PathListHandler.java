/*
 * Builds a PathList and appends one node per child element, in document order. "path" children,
 * matched without regard to case, are parsed by PathHandler, while any other child is parsed by
 * NamedElementHandler. Each handler is started in onChildStart and kept in the child field, where
 * onChildEnd reads its node; a null node is skipped.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.PathList;

import org.xml.sax.Attributes;

/**
 * "pathLst"
 * 
 * "path"
 * 
 *
 */
public final class PathListHandler extends ElementHandler
{
	public PathListHandler(final ParserContext context)
	{
		super(context);
	}
	
	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes)
	{
		if (name.equalsIgnoreCase("path"))
		{
			child = new PathHandler(context);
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
		// Created at the element's start, so ending children have a node to join.
		element = new PathList();		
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
