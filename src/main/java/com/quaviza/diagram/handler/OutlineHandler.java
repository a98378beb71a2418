/*
 * Parses the element passed to it into a BackgroundFill node, sending an ln child to LineHandler
 * and anything else to NamedElementHandler, and storing each finished child keyed by its local
 * name. DataModelContentHandler uses it for the whole element.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.line.LineHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.BackgroundFill;

import org.xml.sax.Attributes;

public final class OutlineHandler extends ElementHandler
{
	public OutlineHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		// Attributes of the element are not applied to the node.
		element = new BackgroundFill();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("ln"))
		{
			child = new LineHandler(context);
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
