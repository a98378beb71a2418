/*
 * Parses a fill container into a BackgroundFill node. Each child is routed by its local name to
 * the matching fill parser, covering no fill and solid, gradient, picture, pattern and group
 * fills, and anything else goes to NamedElementHandler. When a child closes, its node is stored
 * keyed by its local name, for example a solidFill child under the key solidFill.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.BlipFillHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.BackgroundFill;

import org.xml.sax.Attributes;

public final class FillHandler extends ElementHandler
{
	public FillHandler(ParserContext context)
	{
		super(context);
	}

	/**
	 * Attributes of the fill element itself are not applied to the node.
	 */
	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new BackgroundFill();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Matching ignores case, so solidFill and SOLIDFILL both go to SolidFillHandler.
		if (localName.equalsIgnoreCase("noFill"))
		{
			child = new NoFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("solidFill"))
		{
			child = new SolidFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("gradFill"))
		{
			child = new GradientFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("blipFill"))
		{
			child = new BlipFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("pattFill"))
		{
			child = new PatternFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("grpFill"))
		{
			child = new GroupFillHandler(context);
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
		// A child handler that produced no node adds nothing.
		TreeNode el = child.getElement();
		if (el != null)
		{
			// The node keeps the child's own name; unlike ListHandler, this handler does not
			// rename it to the local name.
			element.putChild(localName, el);
		}
	}
}
