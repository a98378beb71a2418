/*
 * Parses a data model element, and the sampData, styleData and clrData blocks that
 * LayoutDefHandler passes to it, into a ConnectionIndex, ignoring the element's own attributes.
 * Children are routed by local name: ptLst to a ListHandler whose pt items go to PointHandler,
 * cxnLst to a ListHandler with cxn items, bg to a fill handler, whole to OutlineHandler, and
 * anything else to NamedElementHandler. Finished children are stored keyed by local name.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.presentation.handler.common.FillHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.ConnectionIndex;

import org.xml.sax.Attributes;

public final class DataModelContentHandler extends ElementHandler
{
	public DataModelContentHandler(ParserContext context)
	{
		super(context);
	}

	/**
	 * Text directly inside the element is ignored.
	 */
	@Override
	public final void onCharacters(char[] ch, int offset, int length)
	{
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new ConnectionIndex();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("extLst"))
		{
			child = new ExtListHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("ptLst"))
		{
			// One PointHandler is created per point list and reused for each pt item in it.
			child = new ListHandler(context, "pt", new PointHandler(context));
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("cxnLst"))
		{
			child = new ListHandler(context, "cxn", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("bg"))
		{
			child = new FillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("whole"))
		{
			child = new OutlineHandler(context);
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
			element.putChild(localName, el);
		}
	}
}
