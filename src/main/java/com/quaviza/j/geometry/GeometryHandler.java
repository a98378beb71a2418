package com.quaviza.j.geometry;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.diagram.handler.ListHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.RectGuide;
import com.quaviza.geometry.ShapeGeometry;

import org.xml.sax.Attributes;

public final class GeometryHandler extends ElementHandler
{
	public GeometryHandler(final ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onChildStart(final String namespace, final String name, 
			final String qName, final Attributes attributes) 
	{
		// Children are matched by local name in any letter case. avLst, gdLst and pathLst each get
		// their own handler.
		if (name.equalsIgnoreCase("avLst"))
		{
			child = new AvListHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("gdLst"))
		{
			child = new GuideListHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("rect"))
		{
			// "rect" is the only child built inline. It is stored under its element name, while
			// the children of handlers are stored under their local name.
			final RectGuide child_element = new RectGuide();
			child_element.name = name;
			copyAttributes(child_element, attributes);
			element.putChild(name, child_element);
		}
		else if (name.equalsIgnoreCase("pathLst"))
		{
			child = new PathListHandler(context);
			child.beginElement(namespace, name, qName, attributes);
		}
		else if (name.equalsIgnoreCase("cxnLst"))
		{
			// cxnLst is parsed by the shared ListHandler, given "cxn" and a null third argument.
			child = new ListHandler(context, "cxn", null);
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
		element = new ShapeGeometry();		
	}
	
	// ignore all text content
	@Override
	public final void onCharacters(final char[] ch, final int start,
		final int length) {}
	
	@Override
	public final void onChildEnd(final String localName, final String qName)
	{
		// Nodes from handlers are keyed by their local name. A null node attaches nothing.
		final TreeNode child_element = child.getElement();
		if (child_element != null)
		{
			element.putChild(localName, child_element);
		}		
	}	
}
