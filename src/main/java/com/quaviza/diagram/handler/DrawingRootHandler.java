/*
 * Document-level parser for a diagram drawing part: a drawing root goes to DrawingHandler and any
 * other root to NamedElementHandler. At element end, the child handler's tree becomes the result.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DrawingRootHandler extends DocumentParser
{
	public DrawingRootHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("drawing"))
		{
			child = new DrawingHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onElementEnd(String localName)
	{
		TreeNode el = child.getElement();
		if (el != null)
		{
			// When DrawingHandler is the child, this is the tree of one of its children, not a
			// node for the drawing element itself.
			element = el;
		}
	}

	@Override
	public final void onDocumentBegin()
	{
	}
}
