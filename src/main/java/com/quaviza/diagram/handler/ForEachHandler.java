/*
 * Parses a forEach element of a layout definition into a named tree node with its attributes.
 * Nested forEach elements recurse into this handler, layoutNode goes to LayoutNodeHandler, choose
 * to ChooseHandler, and presOf and everything else to NamedElementHandler. Finished children are
 * renamed to their local name; presOf is stored keyed by name and the rest are appended in order.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ForEachHandler extends ElementHandler
{
	public ForEachHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new TreeNode();
		((TreeNode) element).name = localName;
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("forEach"))
		{
			child = new ForEachHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("layoutNode"))
		{
			child = new LayoutNodeHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("presOf"))
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("choose"))
		{
			child = new ChooseHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onChildEnd(String localName, String qName)
	{
		TreeNode el = child.getElement();
		if (el != null)
		{
			el.name = localName;

			// This check is case-sensitive, unlike the dispatch in onChildStart: a child spelled
			// PRESOF is appended with addChild instead.
			if (localName.equals("presOf"))
			{
				element.putChild(localName, el);
			}
			else
			{
				element.addChild(el);
			}
		}
	}
}
