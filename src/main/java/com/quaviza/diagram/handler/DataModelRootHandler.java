/*
 * Document-level parser for a diagram data part: a dataModel root element is handed to
 * DataModelContentHandler, and when an element ends, the ConnectionIndex it built becomes this
 * parser's result.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DataModelRootHandler extends DocumentParser
{
	public DataModelRootHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Only a dataModel element starts a child handler; other element names are not delegated
		// here.
		if (localName.equalsIgnoreCase("dataModel"))
		{
			child = new DataModelContentHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}		
	}

	@Override
	public final void onElementEnd(String localName)
	{
		TreeNode el =  child.getElement();
		if (el != null)
		{
			element = el;
		}
	}

	@Override
	public final void onDocumentBegin()
	{
	}
}
