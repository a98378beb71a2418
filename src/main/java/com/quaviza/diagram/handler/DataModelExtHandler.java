/*
 * Parses one ext entry of an extension list into a ConnectionNode. A dataModelExt child is not
 * given a child handler; an EmptyNode is built on the spot, carrying its relId attribute if there
 * is one, and stored under the key dataModelExt. Other children go to NamedElementHandler.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.diagram.ConnectionNode;
import com.quaviza.diagram.EmptyNode;

import org.xml.sax.Attributes;

public final class DataModelExtHandler extends ElementHandler
{
	public DataModelExtHandler(ParserContext context)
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
		element = new ConnectionNode();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("dataModelExt"))
		{
			EmptyNode model = new EmptyNode();
			// relId is copied only when present, so the node has no relId attribute when the
			// source omits it.
			String szid = attributes.getValue("relId");
			if (szid != null) model.putAttribute("relId", szid);
			element.putChild("dataModelExt", model);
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

	}
}
