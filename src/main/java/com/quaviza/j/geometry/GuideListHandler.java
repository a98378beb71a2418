/*
 * Builds a GuideList from a guide-list element. Each "gd" child, matched without regard to case,
 * is turned straight into a Guide holding its name and copied attributes and is appended at once.
 * Any other child is handed to a NamedElementHandler, and its node is appended when it ends, if
 * one is produced.
 */
package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.Guide;
import com.quaviza.geometry.GuideList;

import org.xml.sax.Attributes;

/**
 * "gdLst"
 * 
 * "gd"
 * 
 *
 */
public final class GuideListHandler extends ElementHandler
{
	public GuideListHandler(final ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes) 
	{
		if (name.equalsIgnoreCase("gd"))
		{
			final Guide child_element = new Guide();
			// The name is stored as it appears in the document, which may not be lower case.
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
		element = new GuideList();		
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
