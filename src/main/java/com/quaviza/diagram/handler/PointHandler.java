package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.drawing.parse.TextBodyHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.PointNode;

import org.xml.sax.Attributes;

/**
 * Parses one pt of a data model into a PointNode. Its presentation set, shape properties and text
 * get their own handlers.
 */
public final class PointHandler extends ElementHandler
{
	public PointHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new PointNode();
		((TreeNode) element).name = localName;
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("prSet"))
		{
			child = new StyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("spPr"))
		{
			child = new ShapePropertiesHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("t"))
		{
			child = new TextBodyHandler(context);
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
			// Keyed by local name: the layout reads "prSet", "spPr" and "t" back by name.
			el.name = localName;
			element.putChild(localName, el);
		}
	}
}
