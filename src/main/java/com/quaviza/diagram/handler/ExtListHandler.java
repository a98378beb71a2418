/*
 * Parses an extension list into a PointRefNode, sending each ext entry to DataModelExtHandler and
 * other children to NamedElementHandler. Every child that yields a node is appended in document
 * order without being renamed.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.PointRefNode;

import org.xml.sax.Attributes;

public final class ExtListHandler extends ElementHandler
{
	public ExtListHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onCharacters(char[] ch, int offset, int length)
	{
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new PointRefNode();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("ext"))
		{
			child = new DataModelExtHandler(context);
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
		// Children are appended with addChild rather than keyed with putChild, so entries are not
		// told apart by local name.
		TreeNode el = child.getElement();
		if (el != null)
		{
			element.addChild(el);
		}
	}
}
