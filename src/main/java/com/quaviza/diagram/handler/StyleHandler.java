/*
 * Parses a presentation element into a PresentationNode carrying its attributes. A style child
 * goes to the drawing package's StyleHandler, which is written with its full name because this
 * class has the same simple name. presLayoutVars and all other children go to NamedElementHandler.
 * Every finished child is renamed to its local name and stored keyed by it.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.PresentationNode;

import org.xml.sax.Attributes;

public final class StyleHandler extends ElementHandler
{
	public StyleHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new PresentationNode();
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("style"))
		{
			child = new com.quaviza.drawing.parse.StyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("presLayoutVars"))
		{
			child = new NamedElementHandler(context);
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
			element.putChild(localName, el);
		}
	}
}
