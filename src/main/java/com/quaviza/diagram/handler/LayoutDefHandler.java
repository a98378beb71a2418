/*
 * Parses the root of a layout definition into an unnamed tree node, without applying its
 * attributes. layoutNode goes to LayoutNodeHandler, catLst to a ListHandler with cat items, and
 * sampData, styleData and clrData each to DataModelContentHandler; other children go to
 * NamedElementHandler. Layout nodes are appended in order, while every other child is stored keyed
 * by its local name, so the three data blocks stay apart under their own names.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class LayoutDefHandler extends ElementHandler
{	
	public LayoutDefHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		// No name or attributes are set here, unlike ColorsDefHandler.
		element = new TreeNode();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("layoutNode"))
		{
			child = new LayoutNodeHandler(context);
			child.beginElement(uri, localName, qName, attributes);	
		}
		else if (localName.equalsIgnoreCase("catLst"))
		{
			child = new ListHandler(context, "cat", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("sampData"))
		{
			child = new DataModelContentHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("styleData"))
		{
			child = new DataModelContentHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("clrData"))
		{
			child = new DataModelContentHandler(context);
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
			if (localName.equalsIgnoreCase("layoutNode"))
			{
				element.addChild(el);
			}
			else
			{
				element.putChild(localName, el);
			}
		}
	}
}
