package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.presentation.handler.shape.ShapeTreeHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses a drawing element by passing spTree to ShapeTreeHandler and other children to
 * NamedElementHandler. It creates no node of its own: at each child end the child's tree replaces
 * this handler's element, so the result is the tree of the last child that produced one.
 */
public final class DrawingHandler extends ElementHandler
{
	public DrawingHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onCharacters(char[] ch, int offset, int length)
	{
	}

	/**
	 * No node is created here; element is set only from children.
	 */
	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("spTree"))
		{
			child = new ShapeTreeHandler(context);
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
			element = el;
		}
	}
}
