/*
 * Builds a plain TreeNode for a styleLbl element. Its style child goes to the drawing
 * StyleHandler, the six colour-list children go to ColorHandler in list mode, and every other
 * child goes to a NamedElementHandler; each finished child is stored under its local name.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ColorHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses a styleLbl of a style or colors definition: its shape style references and its colour
 * lists.
 */
public final class StyleLabelHandler extends ElementHandler
{
	public StyleLabelHandler(ParserContext context)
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
		// Child names are matched without regard to case.
		if (localName.equalsIgnoreCase("style"))
		{
			child = new com.quaviza.drawing.parse.StyleHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("fillClrLst") || localName.equalsIgnoreCase("linClrLst")
				|| localName.equalsIgnoreCase("effectClrLst") || localName.equalsIgnoreCase("txLinClrLst")
				|| localName.equalsIgnoreCase("txFillClrLst") || localName.equalsIgnoreCase("txEffectClrLst"))
		{
			// The list form keeps every colour in order; FillColorResolver picks one by index.
			child = new ColorHandler(context, true);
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
		// A child handler that produced no node adds nothing to the label.
		TreeNode el = child.getElement();
		if (el != null)
		{
			// The node takes the element's local name, the same key it is stored under, so lookups
			// by name find it.
			el.name = localName;
			element.putChild(localName, el);
		}
	}
}
